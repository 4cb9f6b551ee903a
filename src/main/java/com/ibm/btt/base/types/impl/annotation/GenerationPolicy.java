package com.ibm.btt.base.types.impl.annotation;

/**
 * Where a parameter of a converter or validator is used: on the server and the client (All),
 * only on the client (Client), or only on the server (Server, not generated for the client).
 */
public enum GenerationPolicy {
	All, Client, Server
}
