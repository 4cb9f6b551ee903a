package com.ibm.btt.cs;

import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.cs.html.HtmlExceptionHandler;

/**
 * Picks the exception handler for a channel type, using the class names held in the
 * ChannelInitializer settings.
 */
public class ExceptionManager
{

    public static final String COPYRIGHT = "Example(R) Toolkit Source Materials Copyright(C) 2010 - 2017 Example Systems, Inc. - All Rights Reserved ";

    /**
     * Settings keys whose values are fully qualified ExceptionHandler class names.
     */
    protected static final String HTMLEXCEPTIONHANDLER = "html.exceptionHandler";
    protected static final String JAVAEXCEPTIONHANDLER = "java.exceptionHandler";

    /**
     * getExceptionHandler
     * 
     * @param chType CHANNELTYPE
     */
    public static ExceptionHandler getExceptionHandler(ChannelType chType)
    {
        ExceptionHandler eh = null;
        // A null chType makes this switch throw NullPointerException.
        switch (chType)
        {
            case HTML:
                // Any failure here falls back to HtmlExceptionHandler and the cause is discarded.
                // That covers a missing setting, an unknown class, no usable constructor, or a
                // class that is not an ExceptionHandler.
                try
                {
                    // Get the name of the exception handler class from the
                    // ChannelInitializer settings
                    String classname = (String) ChannelInitializer.getSettings().getValueAt(HTMLEXCEPTIONHANDLER);

                    // Load the class
                    Class htmlExceptionHandler = Class.forName(classname);

                    // Create an instance of the class
                    eh = (ExceptionHandler) htmlExceptionHandler.newInstance();
                }
                catch (Exception e)
                {
                    // We catch all exceptions since the class can be configured
                    // in the settings.
                    // If it fails, we simply create a new HTML exception
                    // handler
                    eh = new HtmlExceptionHandler();
                }
                break;
            // Same lookup with the JAVA key, but this one falls back to DefaultExceptionHandler.
            case JAVA:
                try
                {
                    // Get the name of the exception handler class from the
                    // ChannelInitializer settings
                    String classname = (String) ChannelInitializer.getSettings().getValueAt(JAVAEXCEPTIONHANDLER);

                    // Load the class
                    Class htmlExceptionHandler = Class.forName(classname);

                    // Create an instance of the class
                    eh = (ExceptionHandler) htmlExceptionHandler.newInstance();
                }
                catch (Exception e)
                {
                    // We catch all exceptions since the class can be configured
                    // in the settings.
                    // If it fails, we simply create a new Default exception
                    // handler
                    eh = new DefaultExceptionHandler();
                }
                break;
            // A new handler instance is created on every call; nothing is cached.
            default:
                eh = new DefaultExceptionHandler();
        }

        return eh;
    }
}
