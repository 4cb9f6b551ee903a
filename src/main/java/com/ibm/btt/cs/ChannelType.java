/*
 * Lists the channel kinds; ExceptionManager gives HTML and JAVA their own handler lookup.
 */
package com.ibm.btt.cs;

public enum ChannelType
{
    HTML, JAVA, XML, MOBILE, STRUTS, PORTAL;
}
