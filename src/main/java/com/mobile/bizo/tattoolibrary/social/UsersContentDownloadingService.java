/*
 * Runs one background sync pass between the app's local users'-content repository and the users'
 * content server, and also offers static helpers that the rest of the app calls directly. A single
 * intent first pushes pending local changes (uploads, likes, deletions), then pulls updated
 * categories and photos, then pushes pending reports. Every request is a plain HTTP call built
 * from the base URL, a script name and query parameters, plus an h parameter from
 * buildRequestHash. Replies are either the text ok or a JSON array. Per-photo failures are logged
 * and skipped, so one bad item never stops the rest of a batch.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.common.Util;
import com.mobile.bizo.content.ContentDownloadingService;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersContentDownloadingService extends ContentDownloadingService {

	/**
	 * Each stage sits in its own try/catch, so a failure in one stage is logged and the later
	 * stages still run. The order is upload, like, delete, conditional download, then report.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Get content helper object and config data manager
		ContentHelper contentHelper = getContentHelper(intent);
		// Set to true only when at least one photo upload got an ok reply; it then forces a
		// download so the new photos come back from the server.
		boolean serverUpdateSucceed = false;
		
		// Without a ContentHelper there is no config manager and no update state, so the pass does
		// nothing at all, including the uploads.
		if (contentHelper == null) {
			Log.e("UsersContentDownloadingService", "No ContentHelper in intent's extras, aborting");
			return;
		}
		
		ConfigDataManager configDataManager = contentHelper.getConfigDataManager(getApplication());


		try {
			int uploadedPhotosCount = uploadPhotos();
			serverUpdateSucceed = uploadedPhotosCount > 0;
		} catch (Throwable t) {
			Log.e("UsersContentDownloadingService", "Error while uploading photos", t);
		}
		
		try {
			List<UsersContentPhoto> photosToLike = null;
			
			// A failure to read the pending list is rethrown and caught by the outer catch, which
			// skips liking entirely; failures for a single photo are caught inside the loop
			// instead.
			try {
				photosToLike = getRepository().getPhotosToLike();		
			} catch (Throwable t) {
				throw new RuntimeException("Error while obtaining photos to like", t);
			}
			
			for (UsersContentPhoto photoToLike : photosToLike) {
				int photoId = photoToLike.getId();

				try {
					String url = String.format(Locale.US, "%s/%s?id=%s&h=%s", getBaseUrl(), "like.py", String.valueOf(photoId), buildRequestHash(String.valueOf(photoId)));
					String result = readUrl(url);

					// readUrl joins lines with newlines and trims line terminators, so a reply of
					// a single line ok, in any letter case, passes this check.
					if (!"ok".equalsIgnoreCase(result)) {
						throw new RuntimeException("Error while liking photos, server returned: " + result);
					}

					// The liked flag is set only after the server confirmed; on any failure the
					// photo is left unmarked.
					getRepository().setPhotoLiked(photoId, true);
				} catch (Throwable t) {
					Log.e("UsersContentDownloadingService", "Error while liking photo", t);
				}
			}
		} catch (Throwable t) {
			Log.e("UsersContentDownloadingService", "Error while liking photos", t);
		}
		
		try {
			deletePhotos();
		} catch (Throwable t) {
			Log.e("UsersContentDownloadingService", "Error while deleting photos", t);
		}

		// Only one download runs at a time: the flag is checked and set here and cleared in the
		// finally block below. A session that finds the flag already set skips the download for
		// this pass.
		if (serverUpdateSucceed || contentHelper.isUpdateNeeded(this)) {
			// We should update content if one of:
			// * We've just uploaded some photos
			// * The content helper reports that an update is needed
			
			if (!configDataManager.isDownloadInProgress()) { // Check if other app's session doesn't download content at the moment
				configDataManager.setDownloadInProgress(true); // If not than set it to true.
				
				try {
					// The server time is taken before the fetches. Saving it afterwards means
					// anything the server changes while the fetches run still has a newer
					// timestamp and is picked up on the next pass.
					String currentDatetime = fetchCurrentDatetime();
	
					String modifyDatetimeToSend = getRepository().getLastModifyDatetime();

					List<UsersContentCategory> categories = fetchCategories(modifyDatetimeToSend); 
		
					// Categories are stored before photos are fetched. If fetchPhotos then throws,
					// the categories stay updated but the last modify datetime is not advanced, so
					// the next pass asks again from the older timestamp.
					getRepository().updateCategories(categories);
					
					List<UsersContentPhoto> photos = fetchPhotos(modifyDatetimeToSend);
		
					getRepository().updatePhotos(photos);
					
					getRepository().setLastModifyDatetime(currentDatetime);
					
					contentHelper.setLastUpdateSuccessful(getApplicationContext(), true);
					
					Log.i("UsersContentDownloadingService", "Updated photos count: " + photos.size() + ", updated categories count: " + categories.size());
				} catch (Throwable t) {
					// Something wrong happened
					
					contentHelper.setLastUpdateSuccessful(getApplicationContext(), false);
					
					Log.e("UsersContentDownloadingService", "Error while updating photos/categories", t);
				} finally {
					// Runs on success and on failure, so a thrown fetch can't leave the
					// in-progress flag stuck at true.
					configDataManager.setDownloadInProgress(false);
				}
			}
		}
		
		try {
			// Reporting runs after the download and whether or not the download ran.
			reportPhotos();
		} catch (Throwable t) {
			Log.e("UsersContentDownloadingService", "Error while reporting photos", t);
		}
	}
	
	/**
	 * The repository is owned by the application object; this service holds no copy and looks it
	 * up again on every call.
	 */
	private UsersContentRepository getRepository() {
		return ((TattooLibraryApp) getApplication()).getUsersContentRepository();
	}
	
	private String getBaseUrl() {
		TattooLibraryApp app = (TattooLibraryApp) getApplication();
		
		return getBaseUrl(app);
	}
	
	/**
	 * The users' content service lives under the app's server address.
	 */
	private static String getBaseUrl(TattooLibraryApp app) {
		return TattooLibraryApp.getServerUrl() + "usersContent";
	}
	
	/**
	 * Asks for photos changed since modifyDatetime and maps each JSON object to a
	 * UsersContentPhoto. A network error or a missing required field becomes a RuntimeException,
	 * which aborts the whole update stage in onHandleIntent.
	 */
	private List<UsersContentPhoto> fetchPhotos(String modifyDatetime) {
		String jsonStr;
		
		try {
			// Only the query value is URL-encoded; the hash is computed over the raw datetime, so
			// the server must decode before it checks h.
			String modifyDatetimeToSend = URLEncoder.encode(modifyDatetime, "UTF-8");
			String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&h=%s", getBaseUrl(), "getPhotos.py", modifyDatetimeToSend, buildRequestHash(modifyDatetime));
			
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = readUrl(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while obtaining photos info from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray array = new JSONArray(jsonStr);
			List<UsersContentPhoto> photos = new ArrayList<UsersContentPhoto>(array.length());
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				
				int id = jo.getInt("id");
				String authorHash = jo.getString("authorHash");
				String name = jo.getString("name");
				int categoryId = jo.getInt("categoryId");
				int likesCount = jo.getInt("likesCount");
				// The server sends flags as integers; any positive value counts as true.
				boolean important = jo.getInt("important") > 0;
				String publishDatetime = jo.getString("publishDatetime");
				boolean blocked = jo.getInt("blocked") > 0;
				// The deleted field is optional and defaults to not deleted; every other field is
				// required.
				boolean deleted = jo.optInt("deleted", 0) > 0;
				
				photos.add(new UsersContentPhoto(id, authorHash, name, categoryId, likesCount, important, publishDatetime, blocked, deleted));
			}
			
			return photos;
		} catch (JSONException e) {
			throw new RuntimeException("Error while parsing photos info", e);
		}
	}
	
	/**
	 * Asks for categories changed since modifyDatetime, using the same request and error scheme as
	 * fetchPhotos; each entry needs both id and name.
	 */
	private List<UsersContentCategory> fetchCategories(String modifyDatetime) {
		String jsonStr;
		
		try {
			String modifyDatetimeToSend = URLEncoder.encode(modifyDatetime, "UTF-8");
			String url = String.format(Locale.US, "%s/%s?modifyDatetime=%s&h=%s", getBaseUrl(), "getCategories.py", modifyDatetimeToSend, buildRequestHash(modifyDatetime));
			
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = readUrl(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while obtaining categories info from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray array = new JSONArray(jsonStr);
			
			List<UsersContentCategory> result = new ArrayList<UsersContentCategory>(array.length());
			
			for (int i = 0; i < array.length(); i++) { 
				JSONObject jo = array.getJSONObject(i);
				
				int id = jo.getInt("id");
				String name = jo.getString("name");
				
				result.add(new UsersContentCategory(id, name));
			}
			
			return result;
		} catch (JSONException e) {
			throw new RuntimeException("Error while parsing categories info", e);
		}
	}
	
	/**
	 * The whole response body is returned unparsed and later stored as the next modify datetime.
	 * This request carries no h parameter.
	 */
	private String fetchCurrentDatetime() {
		try {
			String url = String.format(Locale.US, "%s/%s", getBaseUrl(), "currentDatetime.py");
			
			return readUrl(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while getting current datetime from server", e);
		}
	}
	
	/**
	 * Unlike like and delete, this method lets a failure to read the pending list escape; the
	 * caller catches it and logs it.
	 */
	private void reportPhotos() {
		List<UsersContentPhoto> photosToReport = null;
		
		try {
			photosToReport = getRepository().getPhotosToReport();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to report", t);
		}

		for (UsersContentPhoto photoToReport : photosToReport) {
			int photoId = photoToReport.getId();
			
			try {
				// The issue code goes in unhashed; h covers only the photo id.
				String url = String.format(Locale.US, "%s/%s?id=%s&issue=%d&h=%s", getBaseUrl(), "report.py", String.valueOf(photoId), photoToReport.getReportIssue(), buildRequestHash(String.valueOf(photoId)));
				String result = readUrl(url);
				
				if (!"ok".equalsIgnoreCase(result)) {
					throw new RuntimeException("Error while reporting photo, server returned: " + result);
				}
				
				getRepository().setPhotoReported(photoId, true);
			} catch (Throwable t) {
				Log.e("UsersContentDownloadingService", "Error while reporting photo", t);
			}
		}
	}
	
	/**
	 * Each pending deletion is sent with its id and author, and marked deleted locally only after
	 * an ok reply.
	 */
	private void deletePhotos() {
		List<PhotoToDelete> photosToDelete = null;
		
		try {
			photosToDelete = getRepository().getPhotosToDelete();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to delete", t);
		}

		for (PhotoToDelete photoToDelete : photosToDelete) {
			int photoId = photoToDelete.getId();
			
			try {
				String url = String.format(Locale.US, "%s/%s?id=%s&author=%s&h=%s", getBaseUrl(), "delete.py", String.valueOf(photoId), photoToDelete.getAuthor(), buildRequestHash(String.valueOf(photoId)));
				String result = readUrl(url);
				
				if (!"ok".equalsIgnoreCase(result)) {
					throw new RuntimeException("Error while deleting photos, server returned: " + result);
				}
				
				getRepository().setPhotoDeleted(photoId, true);
			} catch (Throwable t) {
				Log.e("UsersContentDownloadingService", "Error while deleting photo", t);
			}
		}
	}
	
	/**
	 * Returns how many photos the server accepted. The caller treats zero, including the case of
	 * an empty pending list, as nothing uploaded, so no forced download follows.
	 */
	private int uploadPhotos() {
		List<PhotoToUpload> photosToUpload = null;
		
		try {
			photosToUpload = getRepository().getPhotosToUpload();
		} catch (Throwable t) {
			throw new RuntimeException("Error while obtaining photos to upload", t);
		}

		int uploadedCount = 0;
		
		for (PhotoToUpload photoToUpload : photosToUpload) {
			HttpURLConnection connection = null;
			
			try {
				// The image is re-read from its stored URI and downscaled before sending; a decode
				// failure skips just this photo.
				byte[] imageBytes = loadScaledJpegBytes(Uri.parse(photoToUpload.getUri()));
				
				String deviceId = photoToUpload.getAuthor();
				String name = photoToUpload.getName();
				// The hash covers the author id and the raw name concatenated, while the name in
				// the query is URL-encoded.
				String requestHash = buildRequestHash(deviceId + name);
				String encodedName = URLEncoder.encode(name, "UTF-8");
				// Metadata travels in the query string and the JPEG bytes travel as the POST body.
				String url = String.format(Locale.US, "%s/%s?author=%s&name=%s&categoryId=%d&accepted=%d&h=%s", getBaseUrl(), "addPhoto.py", deviceId, encodedName, photoToUpload.getCategoryId(), photoToUpload.isAccepted() ? 1 : 0, requestHash);
				
				connection = (HttpURLConnection) new URL(url).openConnection();
				
				connection.setUseCaches(false);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				
				DataOutputStream dos = null;
				try {
					// Send the image bytes as the request body
					dos = new DataOutputStream(connection.getOutputStream());
					dos.write(imageBytes);
					dos.flush();
				} finally {
					try {
						dos.close();
					} catch (Exception e2) {
					}
				}

			  // The reply is read the same way readUrl reads one, with lines joined by newlines,
			  // so the ok check below behaves alike.
			  StringBuilder sb = new StringBuilder();
              BufferedReader in = null;
              
              try {
                  in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                  String inputLine;
                  boolean first = true;
                   
                  while ((inputLine = in.readLine()) != null) {
                	  if (first) {
                		  first = false;
                	  } else {
                		  sb.append("\n");
                	  }
                       
                       sb.append(inputLine);
                  }
              } finally {
                  try {
                  	in.close();
                  } catch (Exception e2) {
                  }
              }
              
              String response = sb.toString();
              
              Log.i("test", "response=" + response);
              
              // The uploaded photo is marked by its name rather than an id, because it has no
              // server id until the download brings it back.
              if ("ok".equalsIgnoreCase(response)) {
					getRepository().setPhotoUploaded(name, true);
						
					uploadedCount++;
              } else {
              	throw new RuntimeException("Error while uploading photo, server returned: " + response);
              }
			} catch (Throwable t) {
				Log.e("UsersContentDownloadingService", "Error while uploading photo", t);
			} finally {
				// Any exception from disconnect is swallowed, so the loop always moves on to the
				// next photo.
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		
		return uploadedCount;
	}
	
	/**
	 * Decodes in two passes over the content URI. The first pass reads only the dimensions, and
	 * the second decodes with a power-of-two sample size chosen to bring the image near the pixel
	 * limit. The bitmap is then encoded as JPEG at quality 80.
	 */
	private byte[] loadScaledJpegBytes(Uri imageUri) throws FileNotFoundException {
		InputStream input = null;
		ByteArrayOutputStream baos = null;
		Bitmap picBitmap = null;
		
		try {
			BitmapFactory.Options boptions = new BitmapFactory.Options();
			boptions.inJustDecodeBounds = true;

			input = getContentResolver().openInputStream(imageUri);

			// Read only the image bounds first
			BitmapFactory.decodeStream(input, null, boptions);

			// The first stream has been consumed by the bounds pass, so it is closed here and a
			// fresh stream is opened for the real decode.
			try {
				input.close();
				input = null;
			} catch (Throwable t) {
			}

			// Non-positive dimensions mean the bounds pass could not recognise the data as an
			// image.
			if (boptions.outWidth <= 0 || boptions.outHeight <= 0) {
				throw new RuntimeException("Bitmap decoding has failed");
			}

			// 1280x720
			final long maxPixelsCount = 921600;

			long imageSize = boptions.outWidth * boptions.outHeight;

			// The linear shrink factor is the square root of the pixel ratio. For 4000x3000:
			// 12,000,000 / 921,600 ≈ 13.02, and its square root is about 3.61.
			double factor = Math.sqrt(imageSize / (double) maxPixelsCount);

			factor = Math.max(1, factor);

			// Rounds down to a power of two. In the example, log2 of 3.61 ≈ 1.85, which floors to
			// 1, giving a sample size of 2 and a 2000x1500 bitmap. Rounding down means the result
			// can still be above the pixel limit.
			factor = Math.pow(2, Math.floor(Util.log2(factor)));

			boptions.inJustDecodeBounds = false;
			boptions.inSampleSize = (int) factor;

			input = getContentResolver().openInputStream(imageUri);

			picBitmap = BitmapFactory.decodeStream(input, null, boptions);

			if (picBitmap == null) {
				throw new RuntimeException("Bitmap decoding has failed");
			}

			baos = new ByteArrayOutputStream();
			picBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		
			return baos.toByteArray();
		} finally {
			// Cleanup attempts are made in turn, each with its own swallowed exception, so a
			// resource that was never created does not stop the others from being released.
			try {
				baos.close();
			} catch (Exception e) {
			}
			
			try {
				picBitmap.recycle();
			} catch (Exception e) {
			}
			
			try {
				input.close();
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Registers or refreshes this author's name and thumbnail while fetching the ranking, and
	 * returns the list in server order. Errors come back as RuntimeExceptions to the caller.
	 */
	public static ArrayList<UsersContentAuthor> fetchAuthorRanking(TattooLibraryApp app, String deviceId, String authorName, String authorThumbPhotoUrl) {
		String jsonStr;
		
		try {
			// Hashes the raw concatenation of the three values; only the query copies are
			// URL-encoded.
			String requestHash = buildRequestHash(deviceId + authorName + authorThumbPhotoUrl);
			String encodedDeviceId = URLEncoder.encode(deviceId, "UTF-8");
			String encodedAuthorName = URLEncoder.encode(authorName, "UTF-8");
			String encodedAuthorThumbUrl = URLEncoder.encode(authorThumbPhotoUrl, "UTF-8");
			String url = String.format(Locale.US, "%s/%s?author=%s&name=%s&photoUri=%s&h=%s", getBaseUrl(app), "getAuthorRanks.py", encodedDeviceId, encodedAuthorName, encodedAuthorThumbUrl, requestHash);
			
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = readUrl(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while obtaining ranking from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray array = new JSONArray(jsonStr);
			ArrayList<UsersContentAuthor> ranking = new ArrayList<UsersContentAuthor>(array.length());
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				
				int position = jo.getInt("rank");
				String name = jo.getString("name");
				String photoUrl = jo.getString("photoUri");
				int likes = jo.getInt("allLikesCount");
				String authorHash = jo.getString("authorHash");
				// The me flag is optional and marks the entry that belongs to the requesting
				// device.
				boolean current = jo.optInt("me", 0) > 0;
				
				ranking.add(new UsersContentAuthor(position, name, photoUrl, likes, authorHash, current));
			}
			
			return ranking;
		} catch (JSONException e) {
			throw new RuntimeException("Error while parsing ranking info", e);
		}
	}
	
	/**
	 * Returns null when the server sends an empty array; otherwise only the first element is used.
	 */
	public static UsersContentAuthor fetchAuthor(TattooLibraryApp app, String deviceId) {
		String jsonStr;
		
		try {
			String url = String.format(Locale.US, "%s/%s?authorHash=%s&h=%s", getBaseUrl(app), "getAuthor.py", deviceId, buildRequestHash(deviceId));
			
			Log.i("UsersContentDownloadingService", "url=" + url);
			
			jsonStr = readUrl(url);
		} catch (IOException e) {
			throw new RuntimeException("Error while obtaining author from server", e);
		}
		
		Log.i("UsersContentDownloadingService", "jsonStr=" + jsonStr);
		
		try {
			JSONArray array = new JSONArray(jsonStr);
			UsersContentAuthor result = null;
			
			if (array.length() > 0) {
				JSONObject jo = array.getJSONObject(0);
				
				String name = jo.getString("name");
				String photoUrl = jo.getString("photoUri");
				int likes = jo.getInt("allLikesCount");
				String authorHash = jo.getString("authorHash");
				
				// A position of -1 marks an author that did not come from a ranking.
				result =  new UsersContentAuthor(-1, name, photoUrl, likes, authorHash, false);
			}
			
			return result;
		} catch (JSONException e) {
			throw new RuntimeException("Error while parsing author info", e);
		}
	}
	
	/**
	 * Performs a GET with 5 second connect and read timeouts and returns the body lines joined by
	 * newlines, with no trailing newline. An IOException from the connection propagates to the
	 * caller.
	 */
	private static String readUrl(String urlStr) throws IOException {
		URL url = null;
		BufferedReader reader = null;
		
		StringBuffer buffer = new StringBuffer();
		
		try {
			url = new URL(urlStr);
			
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
		
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String line;
			boolean first = true;
			
            while ((line = reader.readLine()) != null) {
                if (first) {
                	first = false;
                } else {
                	buffer.append("\n");
                }
                
                buffer.append(line);
            }	
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
		}
		
		return buffer.toString();
	}
	
	/**
	 * Image and icon URLs are built locally without any network call; each one is signed with a
	 * hash of the id alone.
	 */
	public static String getPhotoUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", getBaseUrl(app), "photo.py", String.valueOf(id), buildRequestHash(String.valueOf(id)));
	}
	
	public static String getThumbUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", getBaseUrl(app), "thumb.py", String.valueOf(id), buildRequestHash(String.valueOf(id)));
	}
	
	public static String getCategoryIconUrl(TattooLibraryApp app, int id) {
		return String.format(Locale.US, "%s/%s?id=%s&h=%s", getBaseUrl(app), "categoryIcon.py", String.valueOf(id), buildRequestHash(String.valueOf(id)));
	}
	
	/**
	 * Wraps the parameter between two fixed strings and returns their MD5, which goes in the h
	 * query parameter. The server must hash the same value to accept the request.
	 */
	private static String buildRequestHash(String parameter) {
		return HashHelper.calculateMD5("SALT_PREFIX_PLACEHOLDER" + parameter + "SALT_SUFFIX_PLACEHOLDER");
	}
}
