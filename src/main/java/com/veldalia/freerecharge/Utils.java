package com.veldalia.freerecharge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Context-bound helpers for a connectivity check, reading and checking files in app storage,
 * saving a URL to a file, and a plain HTTP GET. fin, c and tempString keep per-instance state
 * between calls, while response is static and shared by every instance.
 */
public class Utils {
	Context context;
	FileInputStream fin;
	static String response = null;
	private int c = 0;
	private String tempString = "";

	// Constructor
	public Utils(Context c) {
		this.context = c;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * its network list is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Each byte read becomes one char, so for example "[]" is returned unchanged. Returns null on
	 * an IOException or when the file is empty.
	 */
	public String readFileFromInternalStorage(String fileNameTobeRead) {
		String content = null;
		tempString = "";
		try {
			fin = context.openFileInput(fileNameTobeRead);
			while ((c = fin.read()) != -1) {
				tempString = tempString + Character.toString((char) c);
			}
			fin.close();

		} catch (IOException e) {
			e.printStackTrace();
			return content;
		}
		if (tempString != null && tempString.length() != 0) {
			content = tempString;
		}
		return content;
	}

	/**
	 * Returns true when the named file exists in the app's files directory.
	 */
	public boolean fileExistance(String fname) {
		File file = context.getFileStreamPath(fname);
		if (!file.exists())
			return false;
		else {
			if (file.exists() && file.length() < 0) {
				return false;
			}
			return file.exists();
		}
	}

	/**
	 * The file name is the text after the last '/', up to the '?' or the end of the string, so
	 * "a/b/abc.json?x=1" is saved as "abc.json". MODE_PRIVATE replaces any earlier file of that
	 * name. Lines are written back with "\n", so the saved text always ends in a newline. The
	 * method returns true only when the whole copy completes; an IOException returns false and can
	 * leave a partial file.
	 */
	public boolean downloadFile(String urlString) {
		boolean success = false;
		try {
			int query = urlString.lastIndexOf("?");
			String fileName = urlString.substring(urlString.lastIndexOf("/") + 1, query < 0 ? urlString.length() : query);
			File oldFile = new File(context.getFilesDir().getAbsolutePath()
					+ fileName);
			if (oldFile.exists()) {
				oldFile.delete();
			}
			URL u = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			InputStreamReader isr = new InputStreamReader(conn
					.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String buffer;
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			while ((buffer = br.readLine()) != null) {
				fos.write((buffer + "\n").getBytes());
			}
			fos.close();
			br.close();
			isr.close();
			success = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns the response body as a string, or null when the request fails. The shared static
	 * response is reset to null first, so an earlier result is not returned after a failure.
	 */
	public String makeServiceCall(String url) {
		response = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity);

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return response;
	}
}
