// App branches of unnamed.LicenseTask (src/main/java/unnamed/LicenseTask.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells account).

// ---- 3: goes back in invokeSuspend, the switch on kind, after case 2. Waits for MainActivityRunnable (player), still in src/pending.
			case 3: {
				// Registers the device. Whatever the outcome, the password text is updated and
				// then the license status is refreshed.
				Unit unit = hp.g;
				sk0.M(obj);
				MainActivity activity = this.activity;
				LicenseManager licenseManager = activity.getHttpClient();
				SharedPreferences prefs = licenseManager.prefs;
				try {
					JSONObject json = new JSONObject();
					json.put("device_id", licenseManager.getDeviceId());
					json.put("lang", LicenseManager.supportedLanguage());
					// A provisional id and password are sent as proposals only while
					// remote_provisional is set.
					if (prefs.getBoolean("remote_provisional", false)) {
						String shortId = prefs.getString("remote_short_id", "");
						json.put("proposed_short_id", shortId == null ? "" : shortId);
						String password = prefs.getString("remote_password", "");
						json.put("proposed_password", password == null ? "" : password);
					}
					String jsonString = json.toString();
					MediaType mediaType = null;
					try {
						// A media type that cannot be parsed leaves mediaType null instead of
						// failing.
						mediaType = MediaType.get("application/json");
					} catch (IllegalArgumentException ignored) {
					}
					RequestBody requestBody = RequestBody.create(jsonString, mediaType);
					RequestBuilder requestBuilder = new RequestBuilder();
					requestBuilder.url(ServerConfig.getBaseUrl().concat("/ibofast_license").concat("/register_device.php"));
					requestBuilder.method("POST", requestBody);
					HttpResponse httpResponse = licenseManager.sendRequest(requestBuilder.build());
					try {
						ResponseBody responseBody = httpResponse.body;
						String responseText = responseBody != null ? responseBody.string() : "";
						JSONObject result = new JSONObject(responseText);
						boolean registered = false;
						if (result.optBoolean("success", false)) {
							String password = result.optString("password", "");
							String shortId = result.optString("short_id", "");
							// Credentials are stored only when a non-empty password comes back,
							// and the provisional flag is cleared at the same moment. An empty
							// short_id leaves the stored id as it was.
							if (password.length() > 0) {
								prefs.edit().putString("remote_password", password).remove("remote_provisional").apply();
								if (shortId.length() > 0) {
									prefs.edit().putString("remote_short_id", shortId).apply();
								}
								activity.runOnUiThread(new MainActivityRunnable(activity, password, (byte) 2));
								registered = true;
							}
						}
						// On an unsuccessful or empty reply the locally known password is shown
						// instead.
						if (!registered) {
							activity.runOnUiThread(new MainActivityRunnable(activity, licenseManager.getRemotePassword(), (byte) 2));
						}
					} catch (Throwable th) {
						// Closes the response, keeping th as the main error, before rethrowing it.
						CloseUtil.closeFinally(httpResponse, th);
						throw th;
					}
					httpResponse.close();
				} catch (Exception e) {
					Log.w("LicenseManager", "Enregistrement distant impossible (serveur injoignable) : " + e.getMessage());
					activity.runOnUiThread(new MainActivityRunnable(activity, licenseManager.getRemotePassword(), (byte) 2));
				}
				activity.getHttpClient().fetchRemotePlaylists(new DialogCallback(activity, (byte) 8));
				activity.runOnUiThread(new DelayedShowTask(activity, (byte) 1));
				return unit;
			}



// ---- 10: goes back in invokeSuspend, the switch on kind, after case 9. Waits for MainActivity.buildDefaultRemotePlaylist, builtinFreeProfile and loadProfile (playlists).
			case 10: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				if (!activity.isFinishing()) {
					PlaylistProfile defaultRemote = activity.buildDefaultRemotePlaylist();
					activity.loadProfile(defaultRemote != null ? defaultRemote : MainActivity.builtinFreeProfile());
				}
				return hp.g;
			}
