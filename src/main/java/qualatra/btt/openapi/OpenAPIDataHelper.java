/*
 * Converts context data into JSON for OpenAPI operations by recursing over the data tree. Keyed
 * collections become JSON objects keyed by element name, and indexed collections become arrays.
 * Each data field becomes an object holding its value under "_", plus optional "e" errors, "w"
 * writable flag, "t" type and "c" client-side attributes. A STEP value passed down the whole
 * recursion decides which fields are readable or writable. filterOutput chooses which context
 * entries to convert and places them in the result by dotted key.
 */
package qualatra.btt.openapi;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.Type;
import com.ibm.btt.base.types.impl.BaseConverter;
import com.ibm.btt.base.types.impl.BasePropertyDescriptor;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.dojo.tag.TypeGeneratorUtils;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * The DataType and KeyedCollections/IndexedCollections/DataField converter for
 * OpenAPI operations.
 *
 */
public class OpenAPIDataHelper {
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2011 - 2017 Acme Software Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE CORP. 555-0100 ";
    /**
     * BTT log.
     */
    private static BTTLog log = BTTLogFactory.getLog(OpenAPIDataHelper.class.getName());

    /**
     * STEP_INPUT makes every field readable and writable, STEP_OUTPUT makes every field readable
     * only, and STEP_DEFAULT defers to each field's own "read" and "write" parameters.
     */
    private enum STEP{STEP_INPUT, STEP_OUTPUT, STEP_DEFAULT};
    private static JSONObject toJsonDataField(DataField df, STEP step) {
        return toJsonDataField(df, step, 0);
    }

    
    /**
     * Returns null to mean "omit this field": for dse_-prefixed meta fields and for fields that
     * are neither readable nor writable. Every caller drops null results instead of emitting them.
     */
    private static JSONObject toJsonDataField(DataField df, STEP step, int index) {
        //Ignore the dse_* meta fields.
        String key = df.getName();
        if (key.startsWith("dse_")) {
            return null;
        }
        boolean isReadable = isReadable(df, step);
        boolean isWriteable = isWriteable(df, step);
        if (!isReadable && !isWriteable) {
            return null;
        }
        JSONObject jo = new JSONObject();
        jo.put("_", getDataFiledValue(df));
        if (isWriteable) {
            // Validation errors are attached only to writable fields, copied as the values of the
            // field's ErrorInfo; an empty or missing ErrorInfo adds no "e" key.
            ErrorInfo ei = df.getErrorInfo();
            if (ei != null && ei.size() > 0) {
                JSONArray ja = new JSONArray(ei.size());
                ja.addAll(ei.values());
                jo.put("e", ja);
            }
        }
        if (isWriteable) {
            // The flag is present only for writable fields, so a field without "w" is read-only to
            // the client.
            jo.put("w", 1);
        }

        String t = getDataType(df);
        // getDataType can return null when no type name is found; the "t" key is then left out.
        if (!isEMPTY(t)) {
            jo.put("t", t);
        }

        Map<String, Object> params = null;
        // Any exception while collecting client-side attributes is swallowed and the field is
        // emitted without a "c" entry.
        try {
            params = TypeGeneratorUtils.getClientSideAttributes(df);
        } catch (Exception e) {
            ;
        }
        if (params != null && params.size() > 0) {
            JSONObject jp = new JSONObject();
            jp.putAll(params);
            jo.put("c", jp);
        }

        return jo;
    }

   
    private static JSONObject toJsonKeyedCol(KeyedCollection kc, STEP step) throws DSEObjectNotFoundException {
        return toJsonKeyedCol(kc, step, 0);
    }
    
    
    /**
     * Elements that convert to null are skipped, so a keyed collection whose fields are all
     * filtered out still yields an empty object {} rather than being dropped.
     */
    private static JSONObject toJsonKeyedCol(KeyedCollection kc, STEP step, int index) throws DSEObjectNotFoundException {
        JSONObject result = new JSONObject();
        for (int i=0; i<kc.size(); i++) {
            DataElement de = kc.getElementAt(i);
            Object dv = null;
            if (de instanceof DataField) {
                dv = toJsonDataField((DataField)de, step, index);
            } else if (de instanceof KeyedCollection) {
                dv = toJsonKeyedCol((KeyedCollection)de, step, index);
            } else if (de instanceof IndexedCollection) {
                dv = toJsonIndexCol((IndexedCollection)de, step);
            }
            if (dv != null) {
                result.put(de.getName(), dv);
            }
        }
        return result;
    }
    
    
    /**
     * Translate a KeyedCollection object and its members into a JSON format
     * object.
     *
     * @param kc    <CODE>KeyedCollection</CODE> to be processed.
     *
     * @return JSON object , {@link JSONObject}.
     * @throws DSEObjectNotFoundException If a DataElement can not be found.
     */
    public static JSONObject toJsonKeyedCol(KeyedCollection kc) throws DSEObjectNotFoundException {
        return toJsonKeyedCol(kc, STEP.STEP_DEFAULT, 0);
    }
    
    
    /**
     * Null conversions are not added, so the array can be shorter than ic.size() and later entries
     * shift to lower positions.
     */
    private static JSONArray toJsonIndexCol(IndexedCollection ic, STEP step) throws DSEObjectNotFoundException {
        JSONArray result = new JSONArray(ic.size());
        for (int i=0; i<ic.size(); i++) {
            DataElement de = ic.getElementAt(i);
            Object dv = null;
            if (de instanceof KeyedCollection) {
                dv = toJsonKeyedCol((KeyedCollection)de, step, i);
            } else if (de instanceof IndexedCollection) {
                dv = toJsonIndexCol((IndexedCollection)de, step);
            } else if (de instanceof DataField) {
                dv = toJsonDataField((DataField)de, step, i);
            }
            if (dv != null) {
                result.add(dv);
            }
        }
        return result;
    }
    
    
    /**
     * Only STEP_DEFAULT consults the field: with no parameters, or any "read" value other than the
     * exact string "false", the field counts as readable.
     */
    private static boolean isReadable(DataField df, STEP step) {
        boolean readable = false;
        switch (step) {
            case STEP_INPUT:
                readable = true;
                break;
            case STEP_OUTPUT:
                readable = true;
                break;
            default://STEP_DEFAULT:
                Hashtable params = df.getParameters();
                readable = (params == null || !"false".equals(params.get("read")));
        }
        return readable;
    }
    
    /**
     * Mirrors isReadable with the "write" parameter, except that STEP_OUTPUT always yields false
     * so output-only fields never carry "w" or errors.
     */
    private static boolean isWriteable(DataField df, STEP step) {
        boolean writeable = false;
        switch (step) {
            case STEP_INPUT:
              writeable = true;
            break;
            case STEP_OUTPUT:
              writeable = false;
            break;
            default://STEP_DEFAULT:
              Hashtable params = df.getParameters();
              writeable = (params == null || !"false".equals(params.get("write")));
        }
        return writeable;
    }

    /**
     * Get the value of a DataField according to the related property descriptor.
     *
     * @param df The <CODE>DataField</CODE> will be processed.
     *
     * @return Underlying value to display.
     */
    private static Object getDataFiledValue(DataField df) {
        Object dv = df.getValue();

        // A String[] value becomes a JSON array of its strings; null, Number, Boolean and String
        // values pass through unchanged for the JSON library to encode.
        if (dv instanceof String[]) {
            String[] sa = ((String[]) dv);
            JSONArray ja = new JSONArray(sa.length);
            for (String str : sa) {
                ja.add(str);
            }
            dv = ja;
        } else if (dv == null || dv instanceof Number || dv instanceof Boolean || dv instanceof String) {
            //Using the basic format.
        } else {
            //For the Date type, the formatted value will be different with its original string.
            Locale loc = LocaleHolder.getThreadLocale();
            AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor)df.getDescriptor();
            // Without a descriptor or a thread locale there is nothing to format with, so the raw
            // toString() text is used.
            if (descriptor == null || loc == null) {
                dv = dv.toString();
            } else {
                StringWriter sw = new StringWriter();
                try {
                    // If formatting throws, the value falls back to toString().
                    descriptor.formatToWriter(dv, "html", sw, loc, df.getParameters());

                    //This will return the format string for the user's specified locale
                    dv = sw.toString();
                } catch (DSETypeException e) {
                    e.printStackTrace();
                    dv = dv.toString();
                }
            }
        }
        return dv;
    }

    /**
     * Get the data type of a DataField.
     *
     * @param df The <CODE>DataField</CODE> will be processed.
     *
     * @return Underlying property name or its java type.
     */
    private static String getDataType(DataField df) {
        PropertyDescription pd = df.getDescriptor();
        String clazz = null;
        if (pd instanceof BasePropertyDescriptor) {
            try {
                // The type is derived from the implementation class of the "html" conversion; any
                // failure, such as a missing conversion, leaves clazz null, which maps to
                // "String".
                clazz = ((BaseConverter)pd.getConversion("html")).getImplClass().getCanonicalName();
            } catch(Exception e) {
                clazz = null;
            }
        } else {
            // A descriptor that is not a BasePropertyDescriptor, including a null one, leaves
            // clazz null, so the result is "String".
            log.warn("Must use the new version BTT type. The instance of PropertyDescription interface should be the subclass of BasePropertyDescriptor.");
        }
        
        // Class names are compared case-insensitively. For example java.math.BigDecimal maps to
        // "Number" and java.util.Calendar to "Date".
        if (clazz == null || "java.lang.String".equalsIgnoreCase(clazz)) {
            return "String";
        }

        if ("java.lang.Byte".equalsIgnoreCase(clazz) || 
            "java.lang.Short".equalsIgnoreCase(clazz) || 
            "java.lang.Integer".equalsIgnoreCase(clazz) || 
            "java.lang.Long".equalsIgnoreCase(clazz) || 
            "java.lang.Float".equalsIgnoreCase(clazz) || 
            "java.lang.Double".equalsIgnoreCase(clazz) || 
            "java.lang.Number".equalsIgnoreCase(clazz) || 
            "java.math.BigInteger".equalsIgnoreCase(clazz) || 
            "java.math.BigDecimal".equalsIgnoreCase(clazz)) {
            return "Number";
        }
        if ("java.sql.Date".equalsIgnoreCase(clazz) || 
            "java.util.Date".equalsIgnoreCase(clazz) || 
            "javax.xml.datatype.XMLGregorianCalendar".equalsIgnoreCase(clazz) || 
            "java.util.Calendar".equalsIgnoreCase(clazz)) {
            return "Date";
        }

        // Reached only for a BasePropertyDescriptor whose class is in none of the lists above; the
        // descriptor's own type name is returned, or null if it has no type.
        if (pd != null) {
            Type type = pd.getType();
            return type != null ? type.getName() : null;
        }

        return null;
    }

    /**
     * Checks whether a specified String is "" (or Empty String).
     * 
     * @param str String to be verified.
     * @return true/false.
     */
    private static boolean isEMPTY(String str) {
        return (str == null ||  "".equals(str));
    }
    
    /**
     * Select a set of data elements based on the request field names.
     *
     * @param ctx The context used to input the data.
     * @param inputFieldSet An array of field names in the request. If it is null, all data elements of the context are output.
     * @param outputFieldSet An array of field names in the response. If it is null, all data elements of the context are output.
     *
     * @return a set of data elements in the form of JSON format as output data.
     *
     * @throws DSEObjectNotFoundException If a data element is not found.
     * @throws DSEInvalidRequestException If an invalid request was detected.
     *
     */
    public static JSONObject filterOutput(Context ctx, String[] inputFieldSet, String[] outputFieldSet) throws DSEObjectNotFoundException, DSEInvalidRequestException {
        // With no input field set the whole context is converted in input mode, so every field is
        // writable and outputFieldSet is ignored.
        if (inputFieldSet == null) {
            return OpenAPIDataHelper.toJsonKeyedCol(ctx.getKeyedCollection(), STEP.STEP_INPUT);
        }
        JSONObject result = null;
        if (outputFieldSet == null) {
            // With no output field set the whole context is converted in output mode, and the
            // input fields below are then written over it in input mode.
            result = OpenAPIDataHelper.toJsonKeyedCol(ctx.getKeyedCollection(), STEP.STEP_OUTPUT);
        } else {
            Context sessionCtx = null;
            try  {
                // Output fields missing from ctx may be found in the session's context. If the
                // session id or its lookup fails, sessionCtx stays null and only ctx is searched.
                String sessionID = (String)ctx.tryGetValueAt("dse_sessionId");
                sessionCtx = SessionHandler.getCurrentContextForSession(sessionID);
            } catch(Exception e ) {;}
            
            result = new JSONObject();
            for (String key:outputFieldSet) {
                // Keys also listed as input are left to the input loop, which converts them in
                // input mode.
                if (index(inputFieldSet, key) > -1) {
                    continue;
                }
                
                DataElement de = ctx.tryGetElementAt(key);
                if (de == null && sessionCtx != null) {
                    de = sessionCtx.tryGetElementAt(key);
                }
                if (de == null) {
                    continue;
                }
                Object dv = null;
                if (de instanceof DataField) {
                    dv = toJsonDataField((DataField)de, STEP.STEP_OUTPUT);
                } else if (de instanceof KeyedCollection) {
                    dv = toJsonKeyedCol((KeyedCollection)de, STEP.STEP_OUTPUT);
                } else if (de instanceof IndexedCollection) {
                    dv = toJsonIndexCol((IndexedCollection)de, STEP.STEP_OUTPUT);
                }

                if (dv != null) {
                    // Dotted keys such as "account.owner" are expanded into nested objects by
                    // putJson.
                    putJson(result, dv, key);
                }
            }
        }

        //Then copied the input data.
        for (String key:inputFieldSet) {//must following the output fields.
            DataElement de = ctx.tryGetElementAt(key);
            if (de == null) {
                continue;
            }
            Object dv = null;
            if (de instanceof DataField) {
                // Input-mode conversion marks fields writable and attaches their errors. Because
                // this loop runs last, it overwrites any output entry at the same path.
                dv = toJsonDataField((DataField)de, STEP.STEP_INPUT);
            } else if (de instanceof KeyedCollection) {
                dv = toJsonKeyedCol((KeyedCollection)de, STEP.STEP_INPUT);
            } else if (de instanceof IndexedCollection) {
                dv = toJsonIndexCol((IndexedCollection)de, STEP.STEP_INPUT);
            }

            if (dv != null) {
                putJson(result, dv, key);
            }
        }
        return result;
    }
    
    
    /**
     * Walks or creates one JSONObject per dotted segment and stores obj under the last segment.
     * For example "a.b.c" puts obj at dest.a.b.c and creates a and b as needed. An existing
     * intermediate value must be a JSONObject or the cast throws. An existing final value is
     * replaced.
     */
    private static void putJson(JSONObject dest, Object obj, String compositeKey) {
        String[] keys = compositeKey.split("\\.");
        int i=0;
        for (; i<keys.length-1; i++) {
            if (dest.containsKey(keys[i])) {
                dest = (JSONObject)dest.get(keys[i]);
            } else {
                JSONObject jo = new JSONObject();
                dest.put(keys[i], jo);
                dest = jo;
            }
        }
        dest.put(keys[keys.length-1], obj);
    }

    /**
     * Linear search returning the first position whose entry equals element, or -1. element must
     * be non-null because equals is called on it.
     */
    private static <T> int index(T[] src, T element) {
        for (int i=0; i<src.length; i++) {
            if (element.equals(src[i])) {
                return i;
            }
        }
        return -1;
    }
}
