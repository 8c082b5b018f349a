/*
 * One coroutine body class whose kind byte picks one of thirteen unrelated jobs run against the
 * main activity: update-check toasts, device registration with the license server, a signed
 * license check, splash status text, player state queries, loading a default profile, and playlist
 * synchronisation. create clones the task with the same kind and activity for a new continuation,
 * invoke creates and runs it at once, and invokeSuspend dispatches on kind. The network jobs build
 * a JSON body, POST it under the configured base URL, save results in the license manager's
 * SharedPreferences and hand UI work to runOnUiThread. Exceptions from the server calls are logged
 * and end in a fallback rather than propagating.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.PlaylistProfile;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LicenseTask extends SuspendLambda implements Function2<Object, Object, Object> {
	
	/**
	 * Selects the job run by invokeSuspend; any value other than 0 to 11 runs the playlist sync
	 * branch.
	 */
	public final byte kind;
	/**
	 * Shared by all kinds and passed on unchanged to every task that create returns.
	 */
	public final MainActivity activity;

	public LicenseTask(MainActivity activity, Continuation continuation, byte kind) {
		super(2, continuation);
		this.kind = kind;
		this.activity = activity;
	}

	/**
	 * Values outside 0 to 11 are normalised to 12, which invokeSuspend also routes to the playlist
	 * sync branch, so the behaviour matches the original kind.
	 */
	@Override
	public final Continuation create(Object value, Continuation continuation) {
		switch (kind) {
			case 0: {
				return new LicenseTask(activity, continuation, (byte) 0);
			}
			case 1: {
				return new LicenseTask(activity, continuation, (byte) 1);
			}
			case 2: {
				return new LicenseTask(activity, continuation, (byte) 2);
			}
			case 3: {
				return new LicenseTask(activity, continuation, (byte) 3);
			}
			case 4: {
				return new LicenseTask(activity, continuation, (byte) 4);
			}
			case 5: {
				return new LicenseTask(activity, continuation, (byte) 5);
			}
			case 6: {
				return new LicenseTask(activity, continuation, (byte) 6);
			}
			case 7: {
				return new LicenseTask(activity, continuation, (byte) 7);
			}
			case 8: {
				return new LicenseTask(activity, continuation, (byte) 8);
			}
			case 9: {
				return new LicenseTask(activity, continuation, (byte) 9);
			}
			case 10: {
				return new LicenseTask(activity, continuation, (byte) 10);
			}
			case 11: {
				return new LicenseTask(activity, continuation, (byte) 11);
			}
			default: {
				return new LicenseTask(activity, continuation, (byte) 12);
			}
		}
	}

	/**
	 * Every branch does the same thing: it builds a new task through create for the given scope
	 * and continuation and runs its body directly, returning whatever invokeSuspend returns.
	 */
	@Override
	public final Object invoke(Object coroutineScope, Object continuation) {
		switch (kind) {
			case 0: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 1: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 2: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 3: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 4: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 5: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 6: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 7: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 8: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 9: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 10: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			case 11: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
			default: {
				return ((LicenseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(hp.g);
			}
		}
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		var kind = this.kind;
		switch (kind) {
			// Kinds 0 to 2 only show a long toast; kinds 1 and 2 show the same message saying the
			// update check failed.
			case 0: {
				sk0.M(obj);
				Toast.makeText(activity, "Vous avez d\u00e9j\u00e0 la derni\u00e8re version (v2.182)", Toast.LENGTH_LONG).show();
				return hp.g;
			}
			case 1: {
				sk0.M(obj);
				Toast.makeText(activity, "Impossible de v\u00e9rifier la mise \u00e0 jour", Toast.LENGTH_LONG).show();
				return hp.g;
			}
			case 2: {
				sk0.M(obj);
				Toast.makeText(activity, "Impossible de v\u00e9rifier la mise \u00e0 jour", Toast.LENGTH_LONG).show();
				return hp.g;
			}
			// Registers the device by posting its id and language to register_device.php, then
			// refreshes the UI with a password and always goes on to fetch remote playlists.
			case 3: {
				Unit unit = hp.g;
				sk0.M(obj);
				MainActivity activity = this.activity;
				LicenseManager licenseManager = activity.getHttpClient();
				SharedPreferences prefs = licenseManager.prefs;
				try {
					JSONObject json = new JSONObject();
					json.put("device_id", licenseManager.getDeviceId());
					json.put("lang", LicenseManager.supportedLanguage());
					// The stored short id and password are proposed only while remote_provisional
					// is set; a successful registration removes that flag, so later runs stop
					// proposing them.
					if (prefs.getBoolean("remote_provisional", false)) {
						String shortId = prefs.getString("remote_short_id", "");
						json.put("proposed_short_id", shortId == null ? "" : shortId);
						String password = prefs.getString("remote_password", "");
						json.put("proposed_password", password == null ? "" : password);
					}
					String jsonString = json.toString();
					MediaType mediaType = null;
					// MediaType.get throws on a malformed type; the body is then built with a null
					// media type instead of aborting the request.
					try {
						mediaType = MediaType.get("application/json");
					} catch (IllegalArgumentException ignored) {
					}
					RequestBody requestBody = RequestBody.create(jsonString, mediaType);
					RequestBuilder requestBuilder = new RequestBuilder();
					requestBuilder.url(ServerConfig.getBaseUrl().concat("/ibofast_license").concat("/register_device.php"));
					requestBuilder.method("POST", requestBody);
					// The response is closed on the normal path after parsing, and through
					// closeFinally when parsing throws.
					HttpResponse httpResponse = licenseManager.sendRequest(requestBuilder.build());
					try {
						ResponseBody responseBody = httpResponse.body;
						String responseText = responseBody != null ? responseBody.string() : "";
						JSONObject result = new JSONObject(responseText);
						boolean registered = false;
						// A reply counts as registered only with success true and a non-empty
						// password; the short id is saved only when it is also non-empty.
						if (result.optBoolean("success", false)) {
							String password = result.optString("password", "");
							String shortId = result.optString("short_id", "");
							if (password.length() > 0) {
								// The password is written and the provisional flag removed in the
								// same edit, so the flag never outlives a saved server password.
								prefs.edit().putString("remote_password", password).remove("remote_provisional").apply();
								if (shortId.length() > 0) {
									prefs.edit().putString("remote_short_id", shortId).apply();
								}
								activity.runOnUiThread(new MainActivityRunnable(activity, password, (byte) 2));
								registered = true;
							}
						}
						// Without a usable password from the server the UI is still updated, with
						// whatever getRemotePassword returns.
						if (!registered) {
							activity.runOnUiThread(new MainActivityRunnable(activity, licenseManager.getRemotePassword(), (byte) 2));
						}
					} catch (Throwable th) {
						CloseUtil.closeFinally(httpResponse, th);
						throw th;
					}
					httpResponse.close();
				} catch (Exception e) {
					// Any exception, such as an unreachable server or a body that is not valid
					// JSON, ends in the same UI update with getRemotePassword.
					Log.w("LicenseManager", "Enregistrement distant impossible (serveur injoignable) : " + e.getMessage());
					activity.runOnUiThread(new MainActivityRunnable(activity, licenseManager.getRemotePassword(), (byte) 2));
				}
				// Runs whether registration succeeded or not: playlists are fetched, then the
				// delayed show task is queued on the UI thread.
				activity.getHttpClient().fetchRemotePlaylists(new DialogCallback(activity, (byte) 8));
				activity.runOnUiThread(new DelayedShowTask(activity, (byte) 1));
				return unit;
			}
			case 4: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				activity.handleRemoteDefaultFailure(true);
				return hp.g;
			}
			case 5: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				// Null-checked because the splash status view may not exist; kinds 5 and 6 differ
				// only in the string resource shown.
				TextView textView = activity.splashStatusText;
				if (textView != null) textView.setText(activity.getString(R.string.splash_loading_live));
				return hp.g;
			}
			case 6: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				
				TextView textView = activity.splashStatusText;
				if (textView != null) textView.setText(activity.getString(R.string.splash_loading_vod));
				return hp.g;
			}
			// Checks the license by posting device id, version code and name, optional home style,
			// stored license key, the signature value, a fresh nonce and an environment
			// description to check.php, and saves the answer only if its signature verifies.
			case 7: {
				Unit unit = hp.g;
				sk0.M(obj);
				MainActivity activity = this.activity;
				LicenseManager licenseManagerActivity = activity.getHttpClient();
				String stringActivityHome = activity.getHomeStyle();
				SharedPreferences prefs = licenseManagerActivity.prefs;
				try {
					String uuid = UUID.randomUUID().toString();
					uuid.getClass();
					// The nonce is a random UUID with its dashes removed, so 36 characters become
					// 32; it is also part of the signed message checked below, which binds the
					// reply to this request.
					String nonce = StringChecks.replace(uuid, "-", "", false);
					HttpResponse httpResponse = null;
					try {
						JSONObject json = new JSONObject();
						json.put("device_id", licenseManagerActivity.getDeviceId());
						json.put("version_code", 193);
						json.put("version_name", "2.182");
						// home_style is sent only when non-empty; an empty style leaves the key
						// out of the body.
						if (stringActivityHome.length() > 0) {
							json.put("home_style", stringActivityHome);
						}
						String licenseKey = prefs.getString("license_key", "");
						json.put("license_key", licenseKey == null ? "" : licenseKey);
						json.put("sig", licenseManagerActivity.signatureProvider.getValue());
						json.put("nonce", nonce);
						Context context = licenseManagerActivity.context;
						context.getClass();
						json.put("env", DeviceEnvironment.describe(context));
						MediaType mediaType = null;
						String jsonString = json.toString();
						try {
							mediaType = MediaType.get("application/json");
						} catch (IllegalArgumentException ignored) {
						}
						RequestBody requestBody = RequestBody.create(jsonString, mediaType);
						RequestBuilder requestBuilder = new RequestBuilder();
						requestBuilder.url(ServerConfig.getBaseUrl().concat("/ibofast_license").concat("/check.php"));
						requestBuilder.method("POST", requestBody);
						httpResponse = licenseManagerActivity.sendRequest(requestBuilder.build());
						// Unsuccessful responses and empty bodies leave the stored status, minimum
						// version and last check time unchanged.
						if (httpResponse.isSuccessful()) {
							ResponseBody responseBody = httpResponse.body;
							if (responseBody != null) {
								String responseText = responseBody.string();
								
								// Vérifie la signature de la réponse
								JSONObject jsonVerifyTask = new JSONObject(responseText);
								// Missing fields default to status valid and minimum version 0,
								// and even these defaults are saved only if rs verifies against
								// them.
								String status = jsonVerifyTask.optString("status", "valid");
								int minVersion = jsonVerifyTask.optInt("min_version_required", 0);
								String rs = jsonVerifyTask.optString("rs", "");
								// verifySignature checks rs against the array v1, nonce, device
								// id, status and minimum version as text, in that order; changing
								// a field or its order changes what has to match.
								if (LicenseManager.verifySignature(rs, wf.R(new String[] {"v1", nonce, licenseManagerActivity.getDeviceId(), status, String.valueOf(minVersion)}))) {
									// last_check_ms is updated only together with a verified
									// status, so it records the last accepted answer rather than
									// the last attempt.
									prefs.edit().putString("status", status).putInt("min_version_required", minVersion).putLong("last_check_ms", System.currentTimeMillis()).apply();
								} else {
									Log.w("LicenseManager", "Reponse de licence non signee ou invalide : ignoree");
								}
							}
						}
					} catch (Throwable th) {
						try {
							CloseUtil.closeFinally(httpResponse, th);
							throw th;
						} catch (Exception e) {
							Log.w("LicenseManager", "Verification de licence impossible (serveur injoignable) : " + e.getMessage());
							return unit;
						}
					}
					httpResponse.close();
				} catch (Exception e2) {
					Log.w("LicenseManager", "Verification de licence impossible (serveur injoignable) : " + e2.getMessage());
				}
				return unit;
			}
			// Kinds 8 and 9 both return, as the coroutine's result, a Boolean that is true only
			// when the activity has a player and it is playing.
			case 8: {
				sk0.M(obj);
				Player player = this.activity.player;
				return Boolean.valueOf(player != null && player.isPlaying());
			}
			case 9: {
				sk0.M(obj);
				Player player = this.activity.player;
				return Boolean.valueOf(player != null && player.isPlaying());
			}
			case 10: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				// Nothing is loaded once the activity is finishing; otherwise the built default
				// remote playlist is used, or the built-in free profile when that build returns
				// null.
				if (!activity.isFinishing()) {
					PlaylistProfile defaultRemote = activity.buildDefaultRemotePlaylist();
					activity.loadProfile(defaultRemote != null ? defaultRemote : MainActivity.builtinFreeProfile());
				}
				return hp.g;
			}
			// Same fetch-then-show sequence as the end of kind 3, with different callback and
			// show-task kinds.
			case 11: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				LicenseManager licenseManager = activity.getHttpClient();
				licenseManager.fetchRemotePlaylists(new DialogCallback(activity, (byte) 9));
				activity.runOnUiThread(new DelayedShowTask(activity, (byte) 3));
				return hp.g;
			}
			// Synchronises the user's playlists: profiles are filtered, checked for Xtream
			// credentials, exported as JSON, sent through syncPlaylists, and any update or delete
			// lists in the reply are applied on the UI thread.
			default: {
				Unit unit = hp.g;
				sk0.M(obj);
				try {
					MainActivity activity = this.activity;
					ArrayList profiles = activity.loadPlaylists();
					ArrayList userProfiles = new ArrayList();
					Iterator iterator = profiles.iterator();
					while (true) {
						boolean hasNext = iterator.hasNext();
						if (!hasNext) {
							break;
						}
						Object next = iterator.next();
						String id = ((PlaylistProfile) next).getId();
						// Keeps only the profiles for which r00.c against builtin_free_channels is
						// false; only those are checked and exported.
						if (!r00.c(id, "builtin_free_channels")) {
							userProfiles.add(next);
						}
					}
					boolean isEmpty = userProfiles.isEmpty();
					if (!isEmpty) {
						Iterator checkIterator = userProfiles.iterator();
						while (true) {
							boolean hasNextToCheck = checkIterator.hasNext();
							if (!hasNextToCheck) {
								break;
							}
							PlaylistProfile profile = (PlaylistProfile) checkIterator.next();
							String mode = profile.getMode();
							// An Xtream profile without credentials stops the synchronisation
							if (r00.c(mode, "XTREAM") && (profile.getUser().length() == 0 || profile.getPass().length() == 0)) {
								return unit;
							}
						}
					}
					// Each exported entry carries id, name, mode, M3U URL, server, user, password
					// and PIN, so the server receives the full credentials of every kept profile.
					JSONArray profilesArray = new JSONArray();
					Iterator exportIterator = userProfiles.iterator();
					while (true) {
						boolean hasNextToExport = exportIterator.hasNext();
						if (!hasNextToExport) {
							break;
						}
						PlaylistProfile exportProfile = (PlaylistProfile) exportIterator.next();
						JSONObject profileJson = new JSONObject();
						profileJson.put("uid", exportProfile.getId());
						profileJson.put("name", exportProfile.getName());
						profileJson.put("mode", exportProfile.getMode());
						profileJson.put("m3u_url", exportProfile.getM3uUrl());
						profileJson.put("server", exportProfile.getServer());
						profileJson.put("user", exportProfile.getUser());
						profileJson.put("pass", exportProfile.getPass());
						profileJson.put("pin", exportProfile.getPin());
						profilesArray.put(profileJson);
					}
					LicenseManager licenseManager = this.activity.getHttpClient();
					// The flag is true only when at least one user profile remains, so an empty
					// array is sent with false.
					JSONObject syncResult = licenseManager.syncPlaylists(profilesArray, !userProfiles.isEmpty());
					if (syncResult != null) {
						JSONArray updates = syncResult.optJSONArray("update");
						JSONArray deletes = syncResult.optJSONArray("delete");
						int updateCount = updates != null ? updates.length() : 0;
						// The UI task is posted only if update or delete is non-empty; for
						// example, an update of length 0 and a delete of length 2 still posts it,
						// while two empty or missing arrays return here.
						if (updateCount <= 0) {
							int deleteCount = deletes != null ? deletes.length() : 0;
							if (deleteCount <= 0) {
								return unit;
							}
						}
						Activity ownerActivity = this.activity;
						ownerActivity.runOnUiThread(new ActionTask(ownerActivity, updates, deletes, (byte) 15));
						return unit;
					}
				} catch (Exception e3) {
					Log.w("Ibofast", "Synchronisation playlists : " + e3.getMessage());
				} finally {
					// Reset in finally so isSyncRunning is cleared on every exit, including the
					// early returns and logged exceptions.
					this.activity.isSyncRunning = false;
				}
				return unit;
			}
		}
	}
}
