/*
 * Base for caches that keep Java-serialized objects in a DistributedMap found through JNDI. The
 * constructor looks the map up once; if that fails, dataStore stays null and every access method
 * logs and returns null instead of throwing. putObject serializes a value to bytes and stores it
 * under a given or generated key; getObject and removeObject read the bytes back through
 * deserialize, and removeObject also deletes the entry. serialize and deserialize turn every
 * failure into a null result.
 */
package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.websphere.cache.DistributedMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.naming.InitialContext;

public abstract class WSDynaCacheService implements Serializable{
   

  /**
	 * Needed for java serialization
	 */
	private static final long serialVersionUID = -716177968168756956L;
	
	/**
	 * JNDI name of the DistributedMap; set only by the constructor and reused in log messages.
	 */
	protected String SERVICES_CACHE_JNDI_NAME = null;
	
	// Logging
	protected static BTTLog logger = BTTLogFactory.getLog(WSDynaCacheService.class.getName());

   /**
    * Instance of application cache data
    */
    protected DistributedMap dataStore = null;
   
    private final String NO_CACHE_MSG = "DynaCache service JNDI name can not be found in Websphere. Please check the configuration in WAS Console. ";
     
    /**
     * A failed JNDI lookup is only logged, leaving dataStore null for the lifetime of the object.
     */
    public WSDynaCacheService(String jndiName){
    	this.SERVICES_CACHE_JNDI_NAME = jndiName;
        try {
            InitialContext ic = new InitialContext();
            dataStore = (DistributedMap) ic.lookup(SERVICES_CACHE_JNDI_NAME);
        } catch (Exception e) {
            if (logger.doError())
                logger.error(NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME, e);
        }
    }


   /**
    * Returns null both for null input and for any read or class-resolution failure, so callers
    * cannot tell a missing value from one that could not be read.
    */
   public Object deserialize(byte[] serializedData) {
      Object data=null;
      if (serializedData != null) {
         ByteArrayInputStream bais = new ByteArrayInputStream(serializedData);
         try {
         
			ObjectInputStream ois = new ObjectInputStream(bais);
			data = ois.readObject();
			ois.close();

         } catch (Exception e) {
            if (logger.doError())
               logger.error("Error deserializing cache",e);
         } finally {
            try {
              bais.close();
           } catch (IOException e) {
                 if (logger.doError())
                    logger.error("Error deserializing cache",e);
           }
         }
      }
      return data;
   }
   
   /**
    * Deletes the entry and returns its deserialized value, or null when the map is missing or
    * holds nothing under the key.
    */
   public Object removeObject(String key){
   	   Object data = null;

   	   byte[] serializedData = null;

   	   if(dataStore == null){
       		if (logger.doError())
          		logger.warn("You can not access the cache of objects. Check that you have defined the dynamic cache in WebSphere named " + SERVICES_CACHE_JNDI_NAME);
          	return null;
   	   }
   
       serializedData = (byte[]) dataStore.remove(key);     
       if (serializedData != null){
   	      data = deserialize(serializedData); 
       }
       
       return data;
           
         
   }
   
   /**
    * Reads without deleting; a missing key is logged at info level and yields null.
    */
   public Object getObject(String key){
   	 Object data = null;

   	 byte[] serializedData = null;

   	 if(dataStore == null){
     		if (logger.doError())
         		logger.warn("You can not access the cache of objects. Check that you have defined the dynamic cache in WebSphere named " + SERVICES_CACHE_JNDI_NAME);
         	return null;
   	 }

     serializedData = (byte[]) dataStore.get(key);          
     if (serializedData != null){
         data = this.deserialize(serializedData);
     }else{
     	 if (logger.doInfo()){
               logger.info("Has not found the key to the remote cache flow WAS. ");
         }
     }
   	 return data;
         
   
   }
   
   /**
    * Returns the key the value was stored under; a null key is replaced by a generated unique
    * code, so callers must keep the returned key.
    */
   public String putObject(String key, Object data){
       
      byte[] serializedData;
      
      if(dataStore == null){
         if (logger.doError())
              logger.error(NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME,new NullPointerException());
         return null;
      }

      if(key == null){
          key = JavaExtensions.getAlphaUniqueCode();      
      }         
      serializedData = serialize(data);
      // A non-null value that cannot be serialized is not stored and null is returned; a null
      // value produces a null payload that is still handed to put.
      if(serializedData == null && data != null){
         return null;
      }
      dataStore.put(key, serializedData);
           
      return key;
   }
   
   /**
    * Returns null for null data or when writing fails, for example when the object graph contains
    * a value that is not Serializable.
    */
   public byte[] serialize(Object data) {
      byte[] result = null;
      ByteArrayOutputStream baos = null;
      if (data != null) {
         try {
        	baos = new ByteArrayOutputStream();
		    ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			// The bytes are taken only after writeObject has finished writing the whole object
			// graph.
			result = baos.toByteArray();
			baos.close(); 
         } catch (IOException ioe) {
            if (logger.doError())
               logger.error("Error serializing to cache",ioe);
         }finally{
            if(baos != null)
               try{
                	 baos.close(); 
               }catch(Exception fe){
                  if (logger.doError())
                      logger.error("Error serializing to cache",fe);
               }
         }     
      }
      return result;
   }
   
}
