/*
 * Supplies rotating advertisement text: each call to getAdvertisementText returns the next message
 * in turn, wrapped in marquee HTML, and cycles back to the first after the last.
 */
package com.welderia.ui.jsf.beans;

public class AdvertisementBean {

        private  int lastMessageIndex = 0;

        /*
         * Different messages that need to be displayed in the advertisement board.
         */
        private String[] messages  = new String[] {
                " *** Welcome ***  ",
                "Hello!!!!"
        };

        public String getAdvertisementText() {
            String msg = messages[lastMessageIndex];
            // Advance and wrap the index; with two messages it goes 0, 1, 0, so successive calls
            // alternate.
            lastMessageIndex++;
            if (lastMessageIndex >= messages.length) {
                lastMessageIndex = 0;
            }
            return addMarqueeWrapper(msg);
        }

        public String addMarqueeWrapper(String text) {
            return "<marquee OnMouseOver=\"this.stop();\" OnMouseOut=\"this.start();\" id=\"ad\" behavior=\"scroll\" loop=\"true\" scrolldelay=\"150\" class=\"rich-text-header\"><b>"+ text + "</b></marquee>";
        }
    }
