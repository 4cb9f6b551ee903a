package com.ibm.btt.mobile;

/**
 * <p>
 * Exception class to represent exceptions that may be thrown in MobileRequest
 * </p>
 * 
 * @see com.ibm.btt.mobile.MobileRequest
 * 
 */
public class MobileException extends RuntimeException {
   public static final String COPYRIGHT = "PLACEHOLDER(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2009 - 2017 Placeholder Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF PLACEHOLDER VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF PLACEHOLDER VENDOR CORP. 555-0100 ";
   private static final long serialVersionUID = -8624880331263035095L;

   /**
    * Constructs a new MobileException exception with <code> null </code> as
    * its detail message
    */
   public MobileException() {
   }

   /**
    * Constructs a new MobileException exception with the specified detail
    * message and cause.
    * <p>
    * 
    * @param detailMessage
    *           the detail message
    * 
    * @param throwable
    *           the cause
    */
   public MobileException(String detailMessage, Throwable throwable) {
      super(detailMessage, throwable);
   }

   /**
    * Constructs a new MobileException exception with the specified detail
    * message
    * <p>
    * 
    * @param detailMessage
    *           the detail message
    */
   public MobileException(String detailMessage) {
      super(detailMessage);
   }

   /**
    * Constructs a new MobileException exception with cause initialized with the
    * specified throwable and detail message initialized with the toString() of
    * the thowable.
    * <p>
    * 
    * @param throwable
    *           the cause
    */
   public MobileException(Throwable throwable) {
      super(throwable);
   }

}
