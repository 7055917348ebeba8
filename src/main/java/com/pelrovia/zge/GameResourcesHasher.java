/*
 * Builds maps from raw-resource name to resource id by reflecting over the public fields of R.raw,
 * keeping either the names that start with a prefix or the names that do not. A null prefix makes
 * both methods keep every field. If reading a field fails, the stack trace is printed and the
 * entries collected before the failure are returned.
 */
package com.pelrovia.zge;

import com.welberex.FlyZeusFly.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class GameResourcesHasher
{
	private static final String fileName = "soundnamefile.txt";
	
	public static HashMap<String, Integer> GetResourcesWithPrefix(String prefix)
	{
		HashMap<String,Integer> resourcesHash = new HashMap<String,Integer>();
		R.raw r = new R.raw();
		Field[] fields = R.raw.class.getFields();

	    try
	    {
	        for (int i = 0; i < fields.length; i++)
	        {
	            Field f = fields[i];
	            // R.raw holds static int fields, so the instance passed to getInt is ignored. A
	            // field that cannot be read as an int throws here, which ends the loop early.
	            int fid = f.getInt(r);
	            String fname = f.getName();
	            
	            if ((prefix == null) || fname.startsWith(prefix)) 
	            {
	            	resourcesHash.put(fname, fid);
	            }
	        }
	    }
	    catch (IllegalArgumentException e)
	    {
	        e.printStackTrace();
	    }
	    catch (IllegalAccessException e)
	    {
	        e.printStackTrace();
	    }

	    return resourcesHash;		
	}
	
	public static HashMap<String, Integer> GetResourcesWithoutPrefix(String prefix)
	{
		HashMap<String,Integer> resourcesHash = new HashMap<String,Integer>();
		R.raw r = new R.raw();
		Field[] fields = R.raw.class.getFields();

	    try
	    {
	        for (int i = 0; i < fields.length; i++)
	        {
	            Field f = fields[i];
	            int fid = f.getInt(r);
	            String fname = f.getName();
	            
	            // This is the complement of the prefix test in GetResourcesWithPrefix, except for
	            // a null prefix. For example, with prefix "assets_" and fields "assets" and
	            // "assets_en", this keeps only "assets" and the other method keeps only
	            // "assets_en".
	            if ((prefix == null) || (fname.startsWith(prefix) == false)) 
	            {
	            	resourcesHash.put(fname, fid);
	            }
	        }
	    }
	    catch (IllegalArgumentException e)
	    {
	        e.printStackTrace();
	    }
	    catch (IllegalAccessException e)
	    {
	        e.printStackTrace();
	    }

	    return resourcesHash;		
	}
		
}
