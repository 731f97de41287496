/*
 * Writes one input stream into a zip archive as a single entry named by location, copying it byte
 * by byte. It returns false after logging an IOException.
 */
package com.zalretia.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class Zip {
	public static boolean doCompress(InputStream in,ZipOutputStream zos,String location){
		try {
			DataInputStream din=new DataInputStream(new BufferedInputStream(in));
			zos.putNextEntry(new ZipEntry(location));
			int c;
			// Neither the entry nor either stream is closed here; the caller is left to do that.
			while((c=din.read())!=-1){
				zos.write(c);
			}
		} catch (IOException e) {
			Log.v_error(e);
			return false;
		}
		return true;
	}
}
