/*
 * Stand-in for the initial context factory of the application server's naming service, which
 * the project was written against. Its contexts resolve names in memory; no naming server (for
 * example the configured iiop:// provider URL) is ever contacted.
 */
package com.ibm.websphere.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Gives contexts that bind two shared in-memory objects: the user work area under
 * {@link #USER_WORK_AREA} and the distributed map under {@link #DISTRIBUTED_MAP}. The
 * environment, provider URL included, is kept but not otherwise used.
 */
public class WsnInitialContextFactory implements InitialContextFactory {

    /** Name of the in-memory UserWorkArea, the default the session propagation classes use. */
    public static final String USER_WORK_AREA = "java:comp/websphere/UserWorkArea";

    /** Name of the in-memory DistributedMap, the one the remote flow data cache uses. */
    public static final String DISTRIBUTED_MAP = "services/cache/distributedmap";

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new InMemoryNamingContext(environment);
    }
}
