/*
 * Keeps remote-flow data in the DistributedMap named "services/cache/distributedmap" through one
 * eagerly created shared instance. It reuses the parent's serialization and JNDI lookup, but
 * stores entries with the cacheTimeOut value as both time to live and inactivity time, and reads
 * entries only once: getObject removes the entry as it fetches it. Both overrides catch every
 * Throwable, log it and return null.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.JavaExtensions;

/**
 * Class responsible for caching the remote flow data in WAS DynaCache
 *
 */
public class WSDynaRemoteFlowDataCache extends WSDynaCacheService{
    public static final String COPYRIGHT = "Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
   /**
    * Message logged when the cache is not available
    */
   private final String NO_CACHE_MSG = "You can not access the WebSphere cache to retrieve the data. Please believe in the application server environment with the cache name ";
   /* Time to keep a cached entry */
   private Integer cacheTimeOut = 60;
   private static final long serialVersionUID = 9090093258804892731L;
   
   /**
    * Built when the class loads through the one-argument constructor, which leaves cacheTimeOut at
    * its initial 60 and does not change the map-wide time to live.
    */
   private static WSDynaRemoteFlowDataCache instance = new WSDynaRemoteFlowDataCache("services/cache/distributedmap");
   
   public static WSDynaRemoteFlowDataCache getInstance() {
	   return instance;
   }
    
   /**
    * Field initializers run after the parent constructor returns, so cacheTimeOut is 60 once this
    * finishes.
    */
   private WSDynaRemoteFlowDataCache(String jndiName) {
	   super(jndiName);
   }

   /**
    * Applies cacheTimeOut as the time to live for the whole map, which needs dataStore to be
    * non-null.
    */
   private WSDynaRemoteFlowDataCache(){
      super("services/cache/distributedmap");
      this.cacheTimeOut = this.getCacheTimeOut();
      dataStore.setTimeToLive(this.cacheTimeOut);
   }
   
   /**
    * The same contract as the parent version (generated key when null, null on failure), except
    * that errors, including runtime ones from the map, are caught and return null.
    */
   public String putObject(String key, Object data){
       
      try {
         byte[] serializedData;
      
         if(dataStore == null){
            if (logger.doError())
                logger.error(NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME, new Exception());
            return null;
         }
         
         if(key == null){
            key = JavaExtensions.getAlphaUniqueCode();      
         }
         
         serializedData = serialize(data);
         // The put below passes priority 1, cacheTimeOut (60 unless changed) for both time to live
         // and inactivity time, sharing policy 1 and no dependency ids.
         if(serializedData == null && data != null){
            return null;
         }
         // priority, time to live, inactivity time and sharing policy
         dataStore.put(key, serializedData, 
                        1, 
                        this.getCacheTimeOut().intValue(),  
                        this.getCacheTimeOut().intValue(), 
                        1, 
                        null);
         if (logger.doDebug())
                      logger.debug("Established  dynamic cache for remote flow key: " + key );
      }catch( Throwable rte){
         if (logger.doError()) {
                logger.error("Error inserting  for remote cache dynamic key:" + key ,rte);
         }
         // Any error while putting yields null, the same result as an unavailable cache, so
         // callers see no difference.
         return null;
      } 
      return key;
   }
   
   public Object getObject(String key){
      Object data = null;
      try {
         byte[] serializedData = null;
         if(dataStore == null){
            if (logger.doWarn())
               logger.warn("You can not access the cache of objects. Check that you have defined the dynamic cache in WebSphere named " + SERVICES_CACHE_JNDI_NAME);
            return null;
         }

         // Fetching removes the entry, so a second getObject with the same key returns null;
         // callers that need the value again must keep it themselves.
         serializedData = (byte[]) dataStore.remove(key); 
            
         if (serializedData != null){
           data = deserialize(serializedData);
           if (logger.doDebug())
              logger.debug("Retrieved the value from dynamic cache for remote flow by key:" + key);
         }
         else{
            // A missing key, for example one already fetched or expired, is logged as a warning
            // and returns null.
            if (logger.doError()){
               logger.warn("Has not found the key from the remote cache of WAS.");
            }
         }
      }catch( Throwable rte){
         if (logger.doError())
            logger.error("Error trying to get the data from remote dynamic cache :" + key ,rte);
      }   
      return data;      
   }
   
   private Integer getCacheTimeOut() {
      return cacheTimeOut;
   }
   
   
}
