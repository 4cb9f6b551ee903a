package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DSEConditionState extends DSEBaseState
{
    /**
    * This field contains de copyright information
    */
    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";
    
     private List conditions = null;
    
    private String defaultEvent = null;
    
    /**
     * Activates the state, evaluating the conditions in order. The event of the first condition that
     * evaluates to true and matches a transition of this state becomes the exit event; if none does,
     * the default event is used.
     * @exception DSEInvalidArgumentException if no condition applies and there is no default event
     * @exception DSEProcessorException
     */
    protected void doActivate() throws DSEInvalidArgumentException, DSEProcessorException
    {
        // Conditions are evaluated against the processor's context, and one evaluator is shared by
        // all of them.
        Context ctx = this.getProcessor().getContext();
        
        ExpressionEval eval = new ExpressionEval();
        
        ConditionRuleAndEvent cond  = null;
        String exitEvt = null;
        int i=0;
    
        // Cleared first so that an event left from an earlier activation never suppresses the
        // default event.
        exitEventName = null;
        // Conditions are tried in the order they were read; the first that is true and has a
        // matching transition wins.
        while(i<conditions.size())
        {
        		cond = (ConditionRuleAndEvent)conditions.get(i++); 
                if(cond.evaluate(eval,ctx)) 
                {
                    // A true condition whose event has no transition in this state is skipped, and
                    // the search goes on with the next one.
                    exitEvt = cond.getEvent();
                	//If validation in the deployment time works well this won't be necessary
                    if(isValidEvent(exitEvt))
                    {
                    	exitEventName = exitEvt;
                    	break;
                    }
                }
          }
        
        if(exitEventName == null)
        {
            // An empty default event counts as missing, so the state fails rather than exiting
            // with an empty event.
            if(defaultEvent==null || "".equals(defaultEvent))
            {
            	throw new DSEInvalidArgumentException("Error evaluating Condition State: Default Event not found");
            }
            FunctionalTraceHelper.conditionDefaultEvent(defaultEvent);
            exitEventName = defaultEvent;

    	}
    }
	/**
	 * Checks whether a transition named after this state and the given event exists.
	 * @param evtName the event name
	 * @return true if such a transition is defined
	 */
	private boolean isValidEvent(String evtName)
	{
		// Transitions are keyed by the state name and the event joined with a dot: state "check"
		// with event "ok" looks up "check.ok". A null or empty event never matches.
		if (evtName!=null && evtName.length() > 0)
		{
	        StringBuilder sb = new StringBuilder();
	        sb.append(this.getName()).append(".").append(evtName);
	        TransitionDescriptor transition = (TransitionDescriptor)this.getTransitions().get(sb.toString());
	        return (transition!=null);
		}
		else
		{
			return false;
		}
	}
    
    /**
     * @return Context
     */
    protected Context getContext()
    {
        return this.getProcessor().getContext();
    }
    
    
    /**
     * Initializes the Instance from the given Tag, replacing the containt
     * @param aTag the Tag
     * @return Object the class istance
     * @exception IOException
     * @exception DSEException
     */
    public Object initializeFrom(Tag aTag) throws java.io.IOException,com.ibm.btt.base.DSEException
    {
        super.initializeFrom(aTag);        
        // Every call replaces the conditions and clears these fields, so conditions from an
        // earlier tag do not accumulate; name and type are then set again from the attributes.
        conditions = new ArrayList();
        defaultEvent = null;
        entryActionsTags = null;
        name = null;
        done = false;
        type = null;
        Tag nextSubTag = null;
        Enumeration attributes = aTag.getAttrList().elements();
        TagAttribute attribute = null;

        //Attributes
        while(attributes.hasMoreElements()) 
        {  
            attribute = (TagAttribute)attributes.nextElement();
            if (attribute.getName().equals("id")) 
            {
                this.setName((String)attribute.getValue());
            }
            else 
            {
                if (attribute.getName().equals("type")) 
                {
                    this.setType((String)attribute.getValue());
                }
                else 
                { 
                    if (attribute.getName().equals("typeIdInfo"))
                    {
                        this.setTypeIdInfo((String)attribute.getValue());
                    }
                    else
                    {
                        // Attributes other than these four are ignored.
                        if (attribute.getName().equals("defaultEvent"))
                        {
                            this.defaultEvent = (String)attribute.getValue();
                        }
                    }
                }
              }
          }


        //SubTags
   		String expression = null;
   		// Both values are declared outside the loops and are cleared for each condition sub-tag,
   		// so a value read in one sub-tag never pairs with a value from a later sub-tag.
   		String event = null;


       try 
       {
           int nTags = aTag.getSubTags().size();

           for(int i=0; i<nTags; i++) 
           {
               nextSubTag = (Tag)(Tag)aTag.getSubTags().elementAt(i);
               // Only sub-tags named "conditions" are read, and every child of such a tag is taken
               // as one condition.
               if(nextSubTag!=null && nextSubTag.getName().equals("conditions"))
               {
            	   Vector conditionSubTags = new Vector();
            	   conditionSubTags = nextSubTag.getSubTags();
            	   int noTags = conditionSubTags.size();
            	   for(int j=0;j<noTags;j++)
            	   {
            		   Tag nextNextSubTag = nextSubTag.getSubTag(j);
            		   expression = null;
            		   event = null;
            		   Enumeration attrs = nextNextSubTag.getAttrList().elements();
            		   while(attrs.hasMoreElements())
            		   {
            			   attribute = (TagAttribute)attrs.nextElement();
            			   
            			   if(attribute.getName().equals("expression"))
        	    		   {
        	    			   expression = (String)attribute.getValue();

        	    		   }  
            			   if(attribute.getName().equals("event"))
        	    		   {
        	    			   event = (String)attribute.getValue();
        	    		   }
            			   
        	    		   // a condition is added once both its expression and its event have been read
        	    		   if(expression!=null && event!=null)
            			   {
            				   ConditionRuleAndEvent crae = new ConditionRuleAndEvent(expression,event);
            				   conditions.add(crae);
            				   expression = null;
            				   event = null;
            			   }
            		   }
            	   }

               }
           }
       }
       catch(Exception ex)
       {
           // Any failure, including a bad cast of an attribute value, reaches the caller as an
           // IOException with the original as its cause.
           throw (IOException)new IOException().initCause(ex);
       }
        
        return this;
    }
}
