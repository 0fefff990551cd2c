package com.welderia.util;

import com.welderia.logging.Logger;

import java.io.FileWriter;
import java.io.IOException;

public class DownloaderFileWriter {
    /**
     * Logs the rejection reason and writes it to the file, surrounded by line separators.
     *
     * @param fileWriter
     * @param error
     * @throws IOException
     */
    public static void addTextToFile( FileWriter fileWriter, String error) throws IOException{        
        
        Logger.getLogger().log( "Bulk registration , rejecting line [reason=" + error + "]- " );
        System.out.println("\nINSIDE DOWNLOADFILE WRITER :");
        
        fileWriter.write(NEWLINE + error + NEWLINE);
        System.out.println("fileWRITER :" + fileWriter);
        System.out.println("the file has written ");
    }
    
    /**
     * Falls back to "\n" when the property is unset or empty, so NEWLINE is never empty.
     */
    private static String getNewline(){
        String str = System.getProperty( "line.separator", "\n" );
        if( str==null || str.length()==0 )
            str="\n";
        return str;
    }
    
    /**
     * This field is initialised when the class loads, before addTextToFile can use it.
     */
    public static final String NEWLINE = getNewline();

}
