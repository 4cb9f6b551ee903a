package com.ibm.btt.struts.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for Struts token processor.
 *
 */
public interface TokenProcessorInterface {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2005 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * Save a new token in our session.
     *
     * @param request The servlet request we are processing
     */
    public void saveToken(HttpServletRequest request);

    /**
     * Determine if the token passed is valid.
     *
     * @param request The servlet request we are processing
     * @param key The token key
     * @return boolean true if the token is valid
     */
    public boolean isTokenValid(HttpServletRequest request, String key);

    /**
     * Determine if the token passed is valid.
     *
     * @param request The servlet request we are processing
     * @param reset Should we reset the token after checking it?
     * @param key The token key
     * @return boolean true if the token is valid
     */
    public boolean isTokenValid(HttpServletRequest request, boolean reset,
            String key);

    /**
     * Reset our session token.
     *
     * @param request The servlet request we are processing
     * @param key The token key
     */
    public void resetToken(HttpServletRequest request, String key);
}
