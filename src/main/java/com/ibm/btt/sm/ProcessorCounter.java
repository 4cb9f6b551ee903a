package com.ibm.btt.sm;

/**
 * The object a session keeps for each of its processors (flows): the requests that work on the
 * same processor synchronize on it, so they run one at a time.
 */
public class ProcessorCounter {
}
