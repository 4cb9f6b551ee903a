/*
 * Stand-in naming context for the application server's naming service, which the project was
 * written against. It works in memory: a fixed set of names bound to shared in-memory objects.
 */
package com.ibm.websphere.naming;

import com.ibm.websphere.cache.InMemoryDistributedMap;
import com.ibm.websphere.workarea.InMemoryUserWorkArea;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Read-only context made by WsnInitialContextFactory. lookup resolves the fixed names to one
 * UserWorkArea and one DistributedMap per JVM; close does nothing and getEnvironment returns a
 * copy of the environment. Every other operation throws OperationNotSupportedException.
 */
class InMemoryNamingContext implements Context {

    private static final Map<String, Object> BINDINGS;

    static {
        Map<String, Object> bindings = new HashMap<String, Object>();
        bindings.put(WsnInitialContextFactory.USER_WORK_AREA, new InMemoryUserWorkArea());
        bindings.put(WsnInitialContextFactory.DISTRIBUTED_MAP, new InMemoryDistributedMap());
        BINDINGS = Collections.unmodifiableMap(bindings);
    }

    private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

    InMemoryNamingContext(Hashtable<?, ?> environment) {
        if (environment != null) {
            this.environment.putAll(environment);
        }
    }

    @Override
    public Object lookup(String name) throws NamingException {
        // An empty name throws NameNotFoundException here, unlike the javax.naming.Context
        // contract, under which looking up an empty name returns a new instance of this context.
        Object bound = BINDINGS.get(name);
        if (bound == null) {
            throw new NameNotFoundException("Nothing is bound in memory under " + name);
        }
        return bound;
    }

    @Override
    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    @Override
    public Hashtable<?, ?> getEnvironment() throws NamingException {
        return new Hashtable<Object, Object>(environment);
    }

    @Override
    public void close() throws NamingException {
        // nothing to release
    }

    private static NamingException unsupported() {
        return new OperationNotSupportedException("The in-memory naming context only supports lookup");
    }

    @Override
    public void bind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    @Override
    public void bind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    @Override
    public void rebind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    @Override
    public void rebind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    @Override
    public void unbind(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public void unbind(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public void rename(Name oldName, Name newName) throws NamingException {
        throw unsupported();
    }

    @Override
    public void rename(String oldName, String newName) throws NamingException {
        throw unsupported();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public void destroySubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public void destroySubcontext(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public Context createSubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public Context createSubcontext(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public Object lookupLink(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public Object lookupLink(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public NameParser getNameParser(Name name) throws NamingException {
        throw unsupported();
    }

    @Override
    public NameParser getNameParser(String name) throws NamingException {
        throw unsupported();
    }

    @Override
    public Name composeName(Name name, Name prefix) throws NamingException {
        throw unsupported();
    }

    @Override
    public String composeName(String name, String prefix) throws NamingException {
        throw unsupported();
    }

    @Override
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        throw unsupported();
    }

    @Override
    public Object removeFromEnvironment(String propName) throws NamingException {
        throw unsupported();
    }

    @Override
    public String getNameInNamespace() throws NamingException {
        throw unsupported();
    }
}
