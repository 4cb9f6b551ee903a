package com.ibm.btt.automaton.html;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * This class extends the com.ibm.btt.automaton.TransitionDescriptor class
 * and add functionality that is conductive to interpreting the HTML
 * Sentry/Transition Tags
 */


@ATTR({
	"conseq#Boolean#IMPLIED",
	"skipValidation#Boolean#IMPLIED",
	"delegateValAssessment#Boolean#IMPLIED",
	"inputMapFmt#String#IMPLIED",
	"outputMapFmt#String#IMPLIED",
	"interStateFmt#String#IMPLIED",
	"context#String#IMPLIED"
})

public class HtmlTransitionDescriptor extends TransitionDescriptor {

	public static final String COPYRIGHT
	   	= "ACME(R) Multichannel Bank Transformation Toolkit "
			+"Source Materials "
			+"Copyright(C) 2006 - 2017 Acme Software Ltd. - All Rights Reserved "
			+"Highly Confidential Material - All Rights Reserved "
			+"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
			+"UNPUBLISHED WORK OF ACME SOFTWARE LTD. "
			+"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
			+"REPRINTED, COPIED, OR EXTRACTED WITHOUT "
			+"WRITTEN PERMISSION OF ACME SOFTWARE LTD. "
			+"555-010-0199 ";
	// Filled lazily by getContext from contextTag. It stays null while no tag is set or while
	// conversion of the tag fails.
	protected Context context = null;
	// initializeFrom only ever stores "conseq_undef", "conseq_true" or "conseq_false" here, but
	// setConsequentiality accepts any string unchecked.
	protected String consequentiality = "conseq_undef";
	protected Tag  contextTag = null;
	public Tag  inputFormatTag = null;
	public Tag  outputFormatTag = null;
	private static final BTTLog log = BTTLogFactory.getLog(HtmlTransitionDescriptor.class.getName());

	// These must match the attribute names declared in @ATTR. An attribute whose name no longer
	// matches is silently ignored by initializeFrom.
	protected final String CONSEQ_ATT_NAME = "conseq";
	protected final String SKIP_ATT_NAME = "skipValidation";
	protected boolean skipValidation = false;
	protected boolean delegateValAssessment = false;
	public Tag interStateFmt = null;
	
	/**
	 * Returns the consequentiality encoded as a String:
	 * "conseq_undef", "conseq_true", or "conseq_false".
	 */
	public String getConsequentiality() {
		return consequentiality;
	}
	/**
	 * Returns the Context instance of this transition. If it has not been set
	 * yet, it is created from the associated contextTag and cached.
	 * 
	 */
	public Context getContext(){
        // A null context is not remembered as a failure. Each call with a missing or unconvertible
        // tag tries again and returns null, and the cause shows up only in debug logging.
        if (context == null) {
            // No Context instance cached for this Transition instance.
            // Create one and cache locally
        	Tag tag = getContextTag();
        	if(null == tag){
                if (log.doDebug()) {
                    String info = MessageFormat.format("Could not create a context instance for transition: {0}, tag is null",
                            getName());
    				log.debug(info);
                }
        	} else {
        		try {
        			// Any exception from the externalizer is caught below and leaves context null.
        			// This includes a ClassCastException when the tag yields something other than
        			// a Context.
        			setContext((Context)ContextFactory.getExternalizer()
               				.convertTagToObject(tag));
        		} catch (Exception e) {
                    if (log.doDebug()) {
                        String info = MessageFormat.format("Could not create a context instance for transition: {0}",
                                getName());
        				log.debug(info, e);
                    }
                }                        
         	}
        } // end-if
        return context;
	}
	/**
	 * Returns the context as a Tag if the context has been set
	 * 
	 */
	public Tag getContextTag(){
		return contextTag;
	}

	/**
	 * @return whether the validation assessment is delegated
	 */
	public boolean getDelegateValAssessment() {
		return delegateValAssessment;
	}
	/**
	 * Returns the inputFormatTag for this transition
	 * 
	 */
	public Tag getInputFormatTag(){
		return inputFormatTag;
	}
	/**
	 * Returns the outputFormatTag for this transition
	 * 
	 */
	public Tag getOutputFormatTag(){
		return outputFormatTag;
	}
	/**
	 * Initializates the instance data of this HtmlTransitionDescriptor instance
	 * from the data contained by the provided Tag instance.
	 *
	 * @param aTag The Tag instance containing the data needed
	 * to initialize this HtmlTransitionDescriptor.
	 * @exception IOException if errors occur while processing the
	 * sub tags of the provided Tag.
	 * @exception DSEException if errors occur during the initialization
	 * process.
	 * @see com.ibm.btt.base.Tag
	 */
	@Override
	public Object initializeFrom(Tag aTag) 
		throws IOException, DSEException {

		// Initialize instance data from shared/common data.
		super.initializeFrom(aTag);
		
		//Set the consequentiality of this transition.  The default is "undefined"
		setConsequentiality("conseq_undef"); 
		
		String name = null;
		String value = null;
		
		TagAttribute attribute = null;
		Hashtable map = new Hashtable();
		// Values must be exactly "true" or "false", case-sensitive. Any other value throws
		// DSEException and stops initialization before any sub tag is read. If an attribute
		// repeats, its last occurrence wins.
		Enumeration e = aTag.getAttrList().elements();
		while(e.hasMoreElements()){
			attribute = (TagAttribute)e.nextElement();
			name = attribute.getName();
			value = (String)attribute.getValue();
			// consequentiality was reset just above, so a tag without conseq yields "conseq_undef"
			// even when this instance was initialized before.
			if (name.equals(CONSEQ_ATT_NAME)){
				if (value.equals("true")){
					setConsequentiality("conseq_true");
				}
				else if (value.equals("false")){
					setConsequentiality("conseq_false");
				}
				else {
					throw new DSEException(DSEException.harmless, 
						null, "Undefined value specified for conseq attribute in tag definition: " + value);
				}
			}	
			if (name.equals(SKIP_ATT_NAME)){
				if (value.equals("true")){
					setSkipValidation(true);
				}
				else if (value.equals("false")){
					setSkipValidation(false);
				}
				else {
					throw new DSEException(DSEException.harmless, 
						null, "Undefined value specified for skipValidation attribute in tag definition: " + value);
				}
			}	
			if (name.equals("delegateValAssessment")){
				if (value.equals("true")){
					setDelegateValAssessment(true);
				}
				else if (value.equals("false")){
					setDelegateValAssessment(false);
				}
				else {
					throw new DSEException(DSEException.harmless, null, 
						MessageFormat.format("Undefined value specified " +
						"for delValidationAssesment attribute in tag " +
						"definition: {0}", value));
				}
				continue;
			}	
		}	
				
		TagAttribute refname = null;
		Tag format = null;
		
		// Only sub tag processing is wrapped. Any exception here surfaces as an IOException with
		// the original as cause. The DSEException from the attribute loop above propagates
		// unchanged.
		try{
				
			// Iterate through the contents of the sentry tag to find refFormat
			//tags describing the input/output mapping tables.  Also look for
			//the context tag
			for (int i = 0, nTags = aTag.getSubTags().size(); i < nTags; i++) {
				// Sub tags without a name are skipped. When several refFormat tags carry the same
				// name, or several context tags appear, the last one wins.
				Tag nextSubTag = (Tag)aTag.getSubTags().elementAt(i);
				if(nextSubTag.getName() != null){ 
					if(nextSubTag.getName().equals("refFormat")){
						// The mapping format is the first child of refFormat. The refFormat's name
						// attribute picks the slot it goes to, and any other name leaves the
						// format unused.
						format = (Tag)nextSubTag.getSubTag(0);
					  	for(int j=0; j<nextSubTag.getAttrList().size();j++) {
					  		attribute = 
					  			(TagAttribute)nextSubTag.getAttrList().elementAt(j);
					  		if(attribute.getName().equals("name")) {
								if(attribute.getValue().equals("inputMapFmt")) {
									setInputFormatTag(format);
								} else if(attribute.getValue().equals("outputMapFmt")) {
									setOutputFormatTag(format);
								} else if(attribute.getValue().equals("interStateFmt")) {
									setInterStateFormatTag(format);
								}
					  		}
						}
					}
				 	else if (nextSubTag.getName().equals("context"))
						setContextTag(nextSubTag);
				}
			}

		} catch(Exception e1){
			// initCause returns Throwable, hence the cast back to IOException.
			throw (IOException)new IOException(e1.toString()).initCause(e1);
		}
		return this;
	}
	public boolean isSkipValidation() {
		return skipValidation;
	}
	
	/**
	 * Sets the consequentiality of the transition.
	 *
	 * @param newConsequentiality a String containing the consequentiality
	 * to be set.
	 */
	public void setConsequentiality(String newConsequentiality) {
		// There is no check here. Callers should pass one of the three encoded values that
		// getConsequentiality documents.
		consequentiality = newConsequentiality;
	}
	/**
	 * Sets the Context instance to use at run-time when an instance of
	 * this transition is created for prescan.
	 *
	 * @param newContext com.ibm.btt.base.Context
	 */
	public void setContext(Context newContext) {
		context = newContext;
	}
	/**
	 * Sets the Tag from which the Context instance of this transition
	 * is created.
	 *
	 * @param newContextTag to be set.
	 */
	public void setContextTag(Tag newContextTag) {
		contextTag = newContextTag;
	}
	
	/**
	 * @param newDelValAssessment whether the validation assessment is delegated
	 */
	public void setDelegateValAssessment(boolean newDelValAssessment) {
		delegateValAssessment = newDelValAssessment;
	}
	
	/**
	 * Sets the inputFormatTag for this instance
	 *
	 * @param newInputFormatTag
	 */
	public void setInputFormatTag(Tag newInputFormatTag){
		inputFormatTag = newInputFormatTag;
	}
	/**
	 * Sets the outputFormatTag for this instance
	 *
	 * @param newOutputFormatTag
	 */
	public void setOutputFormatTag(Tag newOutputFormatTag){
		outputFormatTag = newOutputFormatTag;
	}
	protected void setSkipValidation(boolean newSkipValidation) {
		skipValidation = newSkipValidation;
	}

	public void setInterStateFormatTag(Tag newInterStateFormatTag){
		interStateFmt = newInterStateFormatTag;
	}
	
	public Tag getInterStateFormatTag(){
		return interStateFmt;
	}
}
