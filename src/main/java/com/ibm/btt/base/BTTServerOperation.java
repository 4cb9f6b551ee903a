package com.ibm.btt.base;

/**
 * The server operation of the channels: an operation read from its definition.
 */
public class BTTServerOperation extends BTTOperation {
}
