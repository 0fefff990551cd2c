/*
 * Reacts to events from a registration wizard on behalf of a UserRegistrationWizardBean, saving
 * and then resetting that bean when the wizard finishes.
 */
package com.welderia.ui.jsf.beans;

import com.sun.webui.jsf.component.Wizard;
import com.sun.webui.jsf.event.WizardEvent;
import com.sun.webui.jsf.event.WizardEventListener;

import javax.faces.context.FacesContext;

class UserRegistrationWizardEventListener implements WizardEventListener
{
    private UserRegistrationWizardBean bean;
	    
    public UserRegistrationWizardEventListener (UserRegistrationWizardBean bean)
    {
	this.bean=bean;
    }
    
    /**
     * Every event turns off popup mode. Only FINISH does more, and true is always returned.
     */
    public boolean handleEvent(WizardEvent event)
    {        
	Wizard wiz=event.getWizard();
        wiz.setIsPopup(false);        
	
        int eventType=event.getEvent();        
        switch(eventType)
        {
            // wizard finished: save the registration and reset the wizard
            case WizardEvent.FINISH:
            {                    
                // Saves before clearState so the entered data is stored before it is wiped; null
                // is passed because no action event exists here.
                bean.save(null);	
		// Removing the steps and hiding the step list leaves the wizard with no visible steps once
		// finished.
		wiz.setSteps(null);
		wiz.getStepListComponent ().setRendered (false);
                bean.clearState();
            }
            break;
            default:
        }        
        return true;    
    }

    public void setTransient (boolean transientFlag)
    {}
    
    /**
     * Being transient with no saved state, the listener is not kept in the view state between
     * requests.
     */
    public boolean isTransient ()
    {
	return true;
    }
    
    public Object saveState (FacesContext context)
    {
	return null;
    }
    
    public void restoreState (FacesContext context, Object state)
    {}
}
