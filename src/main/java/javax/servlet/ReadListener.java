package javax.servlet;

/**
 * Empty placeholder class.
 *
 */
public class ReadListener {}
