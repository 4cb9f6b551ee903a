/*
 * Holds the two device-type identifiers used by the OpenAPI channel: one for the plain OpenAPI
 * device and one for its operation-flow variant. Both are compile-time string constants with no
 * behavior of their own.
 */
package qualatra.btt.openapi;

/**
 * Constant values for OpenAPI.
 *
 */
public class OpenAPIConstant {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";

    /**
     * Device name : OpenAPI.
     */
    public static final String DEVICETYPE = "openapi";
    /**
     * Device name : OpenAPI operation flow.
     */
    public static final String DEVICETYPE_OP_FLOW = "openapi-op_flow";
}
