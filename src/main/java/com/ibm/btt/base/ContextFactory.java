package com.ibm.btt.base;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.ibm.btt.cs.servlet.CSServer;

/**
 * Creates contexts from their definitions and finds the live ones by instance id. A context
 * of type root is created once and shared; the others are new at each creation.
 */
public class ContextFactory {

	private static final Externalizer externalizer = new Externalizer("context",
			Collections.singletonMap("context", Context.class.getName()));
	private static final Map<String, Context> live = new ConcurrentHashMap<String, Context>();
	private static final Map<String, Context> roots = new ConcurrentHashMap<String, Context>();

	static void register(Context context) {
		live.put(context.getInstanceID(), context);
	}

	static void unregister(Context context) {
		live.remove(context.getInstanceID());
		roots.values().remove(context);
	}

	public static Externalizer getExternalizer() {
		return externalizer;
	}

	/**
	 * A new context with no definition and an empty keyed collection.
	 */
	public static Context createContext() {
		Context context = new Context();
		context.setKeyedCollection(new KeyedCollection());
		return context;
	}

	/**
	 * A context of that definition, chained to a context of its parent definition (and so up
	 * the chain) when chainToParent is true. A name with no definition is an invalid request.
	 */
	public static Context createContext(String name, boolean chainToParent) throws DSEInvalidRequestException {
		Context root = roots.get(name);
		if (root != null) {
			return root;
		}
		Context context;
		try {
			context = (Context) externalizer.read(name);
		} catch (IOException e) {
			throw new DSEInvalidRequestException(DSEException.critical, "DSE0022", "The context " + name + " cannot be created: " + e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			throw new DSEInvalidRequestException(e.getSeverity(), e.getCode(), e.getMessage(), e);
		}
		if ("root".equals(context.getType())) {
			Context existing = roots.putIfAbsent(name, context);
			if (existing != null) {
				unregister(context);
				return existing;
			}
		}
		if (chainToParent && context.getParentName() != null) {
			try {
				context.chainTo(createContext(context.getParentName(), true));
			} catch (DSEInvalidRequestException e) {
				unregister(context);
				throw e;
			}
		}
		return context;
	}

	/**
	 * The live context of that instance id, or null.
	 */
	public static Context getContextByInstanceID(String instanceID) {
		return instanceID == null ? null : live.get(instanceID);
	}

	public static CSServer getCSServer() {
		return CSServer.getInstance();
	}
}
