// App branches of unnamed.TaskRunnable (src/main/java/unnamed/TaskRunnable.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- 7-8: goes back in run(), the switch on id, before case 10. Waits for CastRelayServer (subtitles+cast), still in src/pending: its startedAt, INSTANCE.stop, prefetchTasks, httpClient, segmentCache (read here as cache), openUpstream (called here sendRequest), running, rewritePlaylist; with the line changes /work/tools/names-a3.md lists for TaskRunnable (RelayHttpClient, cache, sendRequest, Body).
                case 7: {
                    // Stops the relay after two minutes without activity
                    ServerSocket serverSocket = (ServerSocket) this.target;
                    Context context = (Context) this.argument;
                    while (!serverSocket.isClosed()) {
                        try {
                            Thread.sleep(15000L);
                            if (System.currentTimeMillis() - CastRelayServer.startedAt > 120000) {
                                CastRelayServer.INSTANCE.stop(context);
                                return;
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    return;
                }
                case 8: {
                    // One request to the local relay: the upstream URL comes in the "u" query parameter
                    Socket clientSocket = (Socket) this.target;
                    ServerSocket serverSocket = (ServerSocket) this.argument;
                    CastRelayServer relay = CastRelayServer.INSTANCE;
                    clientSocket.getClass();
                    int port = serverSocket.getLocalPort();
                    try {
                        try {
                            clientSocket.setSoTimeout(30000);
                            try {
                                clientSocket.setTcpNoDelay(true);
                                clientSocket.setSendBufferSize(524288);
                            } catch (Exception ignored) {
                            }
                            InputStream inputStream = clientSocket.getInputStream();
                            inputStream.getClass();
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, CharsetConstants.requestCharset), 8192);
                            String requestLine = bufferedReader.readLine();
                            if (requestLine == null) {
                                return;
                            }
                            LinkedHashMap headers = new LinkedHashMap();
                            while (true) {
                                String headerLine = bufferedReader.readLine();
                                if (headerLine == null || headerLine.length() == 0) {
                                    break;
                                }
                                int colonIndex = Texts.indexOfChar(headerLine, ':', 0, 6);
                                if (colonIndex > 0) {
                                    String name = Texts.trim(headerLine.substring(0, colonIndex)).toString();
                                    String lowerCase = name.toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    headers.put(lowerCase, Texts.trim(headerLine.substring(colonIndex + 1)).toString());
                                }
                            }
                            CastRelayServer.startedAt = System.currentTimeMillis();
                            CastRelayServer relayAfterHeaders = CastRelayServer.INSTANCE;
                            List parts = Texts.splitOnChars(requestLine, new char[]{' '});
                            String method = (String) ListHelpers.getOrNull(0, parts);
                            if (method == null) {
                                return;
                            }
                            String path = (String) ListHelpers.getOrNull(1, parts);
                            if (path == null) {
                                return;
                            }
                            OutputStream outputStream = clientSocket.getOutputStream();
                            if (method.equals("OPTIONS")) {
                                byte[] bytes = "HTTP/1.1 204 No Content\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(CharsetConstants.headerCharset);
                                bytes.getClass();
                                outputStream.write(bytes);
                                outputStream.flush();
                                return;
                            }
                            String encodedUrl = Texts.substringAfter(path, "?u=", "");
                            if (encodedUrl.length() == 0) {
                                byte[] bytes = "HTTP/1.1 404 Not Found\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(CharsetConstants.headerCharset);
                                bytes.getClass();
                                outputStream.write(bytes);
                                outputStream.flush();
                                return;
                            }
                            String url = URLDecoder.decode(encodedUrl, "UTF-8");
                            RelayHttpClient httpClient = CastRelayServer.httpClient;
                            if (httpClient == null) {
                                return;
                            }
                            System.currentTimeMillis();
                            TextMatching.startsWith(path, "/p.ts", false);
                            if (headers.get("range") == null && method.equals("GET")) {
                                Future future = (Future) CastRelayServer.prefetchTasks.get(url);
                                if (future != null) {
                                    future.isDone();
                                }
                                byte[] prefetched;
                                if (future != null) {
                                    try {
                                        prefetched = (byte[]) future.get(20L, TimeUnit.SECONDS);
                                    } catch (Exception e) {
                                        prefetched = null;
                                    }
                                } else {
                                    prefetched = null;
                                }
                                if (prefetched != null) {
                                    CastRelayServer relayForPrefetch = CastRelayServer.INSTANCE;
                                    System.currentTimeMillis();
                                    byte[] bytes = ("HTTP/1.1 200 OK\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Type: video/mp2t\r\nContent-Length: " + prefetched.length + "\r\nConnection: close\r\n\r\n").getBytes(CharsetConstants.headerCharset);
                                    bytes.getClass();
                                    outputStream.write(bytes);
                                    outputStream.write(prefetched);
                                    outputStream.flush();
                                    return;
                                }
                            }
                            String hostAddress = clientSocket.getLocalAddress().getHostAddress();
                            if (hostAddress == null) {
                                return;
                            }
                            boolean isPlaylistRequest = TextMatching.startsWith(path, "/p.m3u8", false);
                            String cachedUrl = isPlaylistRequest ? (String) CastRelayServer.cache.get(url) : null;
                            String requestUrl = cachedUrl == null ? url : cachedUrl;
                            requestUrl.getClass();
                            HttpResponse response = CastRelayServer.sendRequest(headers, httpClient, method, requestUrl);
                            if (cachedUrl != null && !response.isSuccessful()) {
                                response.close();
                                CastRelayServer.cache.remove(url);
                                url.getClass();
                                response = CastRelayServer.sendRequest(headers, httpClient, method, url);
                            }
                            if (isPlaylistRequest && response.isSuccessful()) {
                                String finalUrl = response.request.meta.finalUrl;
                                if (!finalUrl.equals(url)) {
                                    ConcurrentHashMap cache = CastRelayServer.cache;
                                    if (!Equality.areEqual(cache.get(url), finalUrl)) {
                                        cache.put(url, finalUrl);
                                        String sourceUrl = response.request.meta.sourceUrl;
                                    }
                                }
                            }
                            try {
                                Body body = response.body;
                                String contentType = HttpResponse.header(response, "Content-Type");
                                if (contentType == null) {
                                    contentType = "";
                                }
                                boolean isPlaylistBody;
                                if (!Texts.contains(contentType, "mpegurl", true)) {
                                    url.getClass();
                                    String lowerCase = Texts.substringBeforeString(url, "?").toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    isPlaylistBody = TextMatching.endsWith(lowerCase, ".m3u8", false);
                                } else {
                                    isPlaylistBody = true;
                                }
                                if (!response.isSuccessful() && !CastRelayServer.running) {
                                    CastRelayServer.running = true;
                                }
                                if (isPlaylistBody && body != null) {
                                    String playlist = body.string();
                                    if (!CastRelayServer.running) {
                                        CastRelayServer.running = true;
                                        TextMatching.startsWith(Texts.trimStart(playlist).toString(), "#EXTM3U", false);
                                    }
                                    String output = TextMatching.startsWith(Texts.trimStart(playlist).toString(), "#EXTM3U", false)
                                            ? CastRelayServer.rewritePlaylist(playlist, response.request.meta, hostAddress, port) : playlist;
                                    Charset headerCharset = CharsetConstants.headerCharset;
                                    byte[] playlistBytes = output.getBytes(headerCharset);
                                    playlistBytes.getClass();
                                    byte[] headerBytes = ("HTTP/1.1 " + response.code + " OK\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Type: application/vnd.apple.mpegurl\r\nCache-Control: no-cache\r\nContent-Length: " + playlistBytes.length + "\r\nConnection: close\r\n\r\n").getBytes(headerCharset);
                                    headerBytes.getClass();
                                    outputStream.write(headerBytes);
                                    if (!method.equals("HEAD")) {
                                        outputStream.write(playlistBytes);
                                    }
                                    outputStream.flush();
                                } else {
                                    Texts.isBlank(contentType);
                                    HttpResponse.header(response, "Content-Length");
                                    String outputType = Texts.isBlank(contentType) || Texts.contains(contentType, "octet-stream", true) ? "video/mp2t" : contentType;
                                    StringBuilder sb = new StringBuilder("HTTP/1.1 " + response.code + " OK\r\n");
                                    sb.append("Access-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\n");
                                    sb.append("Content-Type: " + outputType + "\r\n");
                                    String contentLength = HttpResponse.header(response, "Content-Length");
                                    if (contentLength != null) {
                                        sb.append("Content-Length: " + contentLength + "\r\n");
                                    }
                                    String contentRange = HttpResponse.header(response, "Content-Range");
                                    if (contentRange != null) {
                                        sb.append("Content-Range: " + contentRange + "\r\n");
                                    }
                                    String acceptRanges = HttpResponse.header(response, "Accept-Ranges");
                                    if (acceptRanges != null) {
                                        sb.append("Accept-Ranges: " + acceptRanges + "\r\n");
                                    }
                                    byte[] headerBytes = sb.append("Connection: close\r\n\r\n").toString().getBytes(CharsetConstants.headerCharset);
                                    headerBytes.getClass();
                                    outputStream.write(headerBytes);
                                    if (!method.equals("HEAD") && body != null) {
                                        InputStream bodyStream = body.source().inputStream();
                                        byte[] buffer = new byte[32768];
                                        while (true) {
                                            int read = bodyStream.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            outputStream.write(buffer, 0, read);
                                            CastRelayServer.startedAt = System.currentTimeMillis();
                                        }
                                    }
                                    outputStream.flush();
                                }
                            } catch (Throwable th) {
                                CloseUtil.close(response, th);
                                throw th;
                            }
                            response.close();
                        } catch (Exception e) {
                            Log.w("CastRelay", "Requete relais interrompue : " + e.getMessage());
                            StringBuilder summary = new StringBuilder().append(e.getClass().getSimpleName()).append(' ');
                            String message = e.getMessage();
                            Texts.take(60, summary.append(message != null ? message : "").toString());
                            CastRelayServer relayForError = CastRelayServer.INSTANCE;
                        }
                    } finally {
                        try {
                            clientSocket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
