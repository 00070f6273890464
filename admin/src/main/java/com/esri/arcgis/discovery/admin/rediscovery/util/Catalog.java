/*
 * Runs one daemon worker thread that starts the ArcObjects engine and license, then answers
 * catalog requests (SOAP XML or binary messages) with folder lists, service description lists and
 * server settings taken from an AdminClient. Callers go through handleRequest, which puts the
 * request on inQueue and blocks on outQueue for the next response, so results are matched to
 * requests only by queue order. init must run first: it creates the logger, starts the worker and
 * waits on a latch until startup has succeeded or failed, rethrowing a failure. Catalog and its
 * worker share the same two queues, and cleanup ends the worker by posting a ShutdownRequest.
 */
package com.esri.arcgis.discovery.admin.rediscovery.util;

import com.esri.arcgis.discovery.BinaryRequest;
import com.esri.arcgis.discovery.BinaryResponse;
import com.esri.arcgis.discovery.Request;
import com.esri.arcgis.discovery.Response;
import com.esri.arcgis.discovery.SecurityCredential;
import com.esri.arcgis.discovery.SoapRequest;
import com.esri.arcgis.discovery.SoapResponse;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import org.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.servicelib.EsriProductCode;
import com.esri.arcgis.discovery.servicelib.impl.EmptyResponse;
import com.esri.arcgis.discovery.servicelib.impl.SOThreadClassLoader;
import com.esri.arcgis.discovery.servicelib.impl.ShutdownRequest;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.JSONUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TomcatUtil;
import com.esri.arcgis.interop.AutomationException;
import com.esri.arcgis.server.IServiceDescription3;
import com.esri.arcgis.server.IServiceDescription3Proxy;
import com.esri.arcgis.server.IServiceDescriptionArray;
import com.esri.arcgis.server.IServiceDescriptionArrayProxy;
import com.esri.arcgis.system.AoInitialize;
import com.esri.arcgis.system.EngineInitializer;
import com.esri.arcgis.system.IMessage;
import com.esri.arcgis.system.IPersistStream;
import com.esri.arcgis.system.IStream;
import com.esri.arcgis.system.IStringArray;
import com.esri.arcgis.system.IXMLSerializeData;
import com.esri.arcgis.system.IXMLStream;
import com.esri.arcgis.system.MemoryBlobStream;
import com.esri.arcgis.system.StrArray;
import com.esri.arcgis.system.XMLStream;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Front end for the worker: it owns the queues and the thread, and it turns error responses back
 * into exceptions for the caller.
 */
public class Catalog {
   
   public Catalog(){}
   
   /**
    * Only stored and returned by getCatalogID; request processing never reads it.
    */
   protected String id = null;
   protected CatalogWorker catalogThread = null;
   /**
    * Passed to the worker's constructor, so both sides use this same queue object; being
    * unbounded, put never waits for space.
    */
   protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue<Request>();
   protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue<Response>();
   protected Logger logger = null;
   
   /**
    * Must be called before handleRequest, because logger and catalogThread stay null until it
    * runs; a null id is rejected before any thread is started.
    */
   public void init(String id) throws Exception{
      Args.checkForNull(id);
      this.id = id;    
      
      logger = LoggerFactory.getServerLogger(
            PathFinder.getDefaultLogHomeDir(),
            PathFinder.getEtcDir(false),
            PathFinder.getDefaultStatsDir());
      
      // Count of one: the worker counts it down in its finally block on both the success and the
      // failure path, so the await below always returns once startup ends.
      CountDownLatch startLatch = new CountDownLatch(1);
      catalogThread = new CatalogWorker(inQueue, outQueue, startLatch);
      // Replaces the logger the worker built in its own field initializer, so both sides log
      // through this instance.
      catalogThread.setLogger(logger);
      catalogThread.start();
      
      // No timeout is given, so init waits as long as engine and license setup take on the worker
      // thread.
      startLatch.await();
      //verify catalog startup
      synchronized (outQueue){
         // On a failed startup the worker's catch block puts an EmptyResponse carrying the
         // exception before its finally opens the latch, so that response is already here. On
         // success nothing is queued, peek sees null, and init returns normally.
         if (outQueue.peek() != null){
            Response r = outQueue.poll();
            if (r != null && r.getException() != null){
               Throwable t = r.getException();
               logger.log(Level.SEVERE, CatalogLogCode.INTERNAL_SERVER_ERROR.params(t.getLocalizedMessage()), t);
               // The worker has already returned from run at this point, so this instance can no
               // longer answer requests.
               throw new RuntimeException(t);
            }
         }
      }   
   }
   
   public String getCatalogID(){
      return this.id;
   }
   
   /**
    * Blocks the calling thread until the worker answers. Because a response is taken by FIFO order
    * alone, only one request should be outstanding at a time for the response to belong to its
    * caller.
    */
   protected Response handleRequest(Request request) throws Exception{
      logger.log(Level.FINE, CatalogLogCode.REQUEST_RECEIVED);
      if (request == null){
         logger.log(Level.SEVERE, CatalogLogCode.REQUEST_CANNOT_BE_NULL);
         throw new Exception(CatalogLogCode.REQUEST_CANNOT_BE_NULL.message());
      }
      
      //pass the request onto the queue to be processed
      enqueueRequest(request);
      // take never yields null, and the worker sends exactly one response for each request it
      // handles, including failed ones.
      Response response = dequeueResponse();
      
      // A failure on the worker thread comes back as the response's exception; it is wrapped here
      // so the caller sees it as the cause.
      if (response.getException() != null)
         throw new Exception(response.getException());
      
      logger.log(Level.FINE, CatalogLogCode.PROCESSED_REQUEST);
      return response;
   }
   
   /**
    * Only signals the worker and returns at once; a request already being processed finishes
    * first, and the loop ends when it takes the ShutdownRequest.
    */
   public void cleanup(){
      if (catalogThread != null && catalogThread.isAlive())
         catalogThread.stopThread();
   }
   
   /**
    * An interrupt is logged as a shutdown and rethrown, so the caller learns that its request was
    * never queued.
    */
   protected void enqueueRequest(Request req) throws InterruptedException{
      try {
         inQueue.put(req);
      } catch (InterruptedException e) {
         logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
         throw e;
      }
   }
   
   /**
    * If the caller is interrupted here, the response the worker still produces stays on outQueue
    * and is taken by the next call to this method.
    */
   protected Response dequeueResponse() throws InterruptedException{
      try {
         return outQueue.take();
      } catch (InterruptedException e) {
         logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
         throw e;
      }
   }
   
   /**
    * Daemon thread, so it does not keep the JVM alive. Engine startup and every request are
    * handled on this one thread, and it alone uses adminClient.
    */
   private class CatalogWorker extends java.lang.Thread {
      //masks used to decode the string table, selected by the first character
      private static final int[] KEY_MASKS = {
            48, 247, 184, 76, 19, 56, 203, 7, 36, 80,
            54, 158, 1, 105, 37, 243, 204, 43, 236, 154,
            89, 57, 187, 4, 29, 22, 135, 21, 159, 219,
            239, 161, 23, 246, 64, 178, 28, 140, 198, 233,
            78, 98, 182, 248, 114, 130, 165, 10, 129, 79,
            145, 81, 92, 166, 6, 143, 240, 125, 133, 32,
            231, 100, 86, 242, 119, 193, 11, 142, 149, 58,
            205, 62, 109, 151, 77, 153, 206, 107, 45, 60,
            50, 179, 183, 25, 188, 116, 106, 208, 181, 8,
            250, 163, 91, 68, 225, 97, 38, 41, 24, 13,
            209, 254, 49, 61, 53, 222, 215, 99, 132, 146,
            122, 102, 14, 148, 238, 70, 117, 171, 221, 172,
            197, 150, 138, 249, 230, 31, 120, 65, 202, 15,
            16, 103, 175, 234, 147, 90, 75, 217, 118, 218,
            228, 189, 121, 71, 0, 199, 12, 176, 42, 191,
            224, 136, 124, 33, 162, 229, 94, 157, 207, 84,
            39, 196, 110, 156, 112, 167, 195, 253, 232, 212,
            5, 177, 26, 115, 3, 108, 201, 27, 35, 66,
            9, 87, 194, 17, 244, 139, 180, 40, 169, 67,
            223, 164, 123, 82, 20, 63, 83, 200, 18, 192,
            73, 85, 213, 235, 160, 141, 174, 72, 245, 34,
            190, 170, 211, 101, 52, 251, 44, 134, 74, 255,
            210, 252, 111, 128, 220, 104, 152, 155, 59, 30,
            144, 137, 186, 113, 55, 226, 47, 131, 96, 69,
            51, 216, 88, 241, 2, 237, 173, 93, 214, 126,
            127, 95, 46, 168, 185, 227
      };
      /**
       * Set in the static block, so these four entries are decoded once when the class loads
       * rather than on first use.
       */
      private static final String PRELOADED_FIRST;
      private static final String PRELOADED_SECOND;
      private static final String PRELOADED_THIRD;
      private static final String PRELOADED_FOURTH;
      /**
       * Holds 53 entries and is filled by the static block; decodeString reads from it by index.
       */
      private static final String[] ENCODED_STRINGS;
      /**
       * Parallel cache of the same size; a null slot means that entry has not been decoded yet.
       */
      private static final String[] DECODED_STRINGS;
      
      //unpacks the encoded string table in two parts
      static {
         // Unpacks two packed parts into table. Each part is a run of chunks, and each chunk's
         // length is stored in the char right after the previous chunk, with the first length
         // given by chunkLength. Every char is XORed with key ^ charMasks[k % 7], so the masks
         // repeat every seven chars. When the first part is used up, the loop resets the position,
         // key and first chunk length for the second part, and lastPart stops it after that.
         String[] table = new String[53];
         int count = 0;
         String packed = "";
         int packedLength = "".length();
         int chunkLength = 15;
         int pos = -1;
         int key = 23;
         boolean lastPart = false;
         int[] charMasks = {78, 104, 4, 24, 3, 73, 15};
         while (true){
            // pos starts at -1 so the first chunk begins at 0; later this skips over the length
            // char that the previous step left pos pointing at.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
               chars[k] = (char) (chars[k] ^ (key ^ charMasks[k % 7]));
               k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // More text remains in this part, so read the next chunk length and go on.
            if (pos < packedLength){
               chunkLength = packed.charAt(pos);
               continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '$';
            pos = -1;
            key = 78;
            lastPart = true;
         }
         ENCODED_STRINGS = table;
         DECODED_STRINGS = new String[53];
         // These calls run after ENCODED_STRINGS and DECODED_STRINGS are assigned, which
         // decodeString needs.
         PRELOADED_FIRST = decodeString(17369, -15384);
         PRELOADED_SECOND = decodeString(17381, 1007);
         PRELOADED_THIRD = decodeString(17397, 11609);
         PRELOADED_FOURTH = decodeString(17353, 29521);
      }
      
      /**
       * Replaced by the constructor arguments, so in practice these refer to Catalog's queues.
       */
      protected BlockingQueue<Request> inQueue = new LinkedBlockingQueue<Request>();
      protected BlockingQueue<Response> outQueue = new LinkedBlockingQueue<Response>();
      
      /**
       * Volatile because stopThread writes it from another thread while run reads it on this one.
       */
      private volatile boolean stopRequested = false;
      
      /**
       * Replaced through setLogger by Catalog.init before the thread starts.
       */
      private Logger logger = LoggerFactory.getServerLogger(
            PathFinder.getDefaultLogHomeDir(),
            PathFinder.getEtcDir(false),
            PathFinder.getDefaultStatsDir());
      
      private CountDownLatch startLatch = null;      
      /**
       * Created inside run, on the worker thread, after which every request handler uses it.
       */
      private AdminClient adminClient = null;

      public CatalogWorker(BlockingQueue<Request> in, BlockingQueue<Response> out, CountDownLatch cdl){
         inQueue = in;
         outQueue = out;
         startLatch = cdl;
         // Daemon status must be set here, before start; setting it on a running thread throws
         // IllegalThreadStateException.
         setName(decodeString(17378, 9697));
         setDaemon(true);
      }
      
      /**
       * Runs in two phases. Startup either fails, in which case one error response is sent and run
       * returns, or succeeds, in which case requests are served until a shutdown.
       */
      public void run(){
         try{
            adminClient = new AdminClient();
            
            // Builds a path to a jar in the ArcGIS lib directory and loads it through a
            // SOThreadClassLoader whose parent is the current context loader. Set as this thread's
            // context loader, it lets later lookups on the thread find classes in that jar.
            String pathToJarFile = PathFinder.getArcGISLibDir(false) + File.separator + decodeString(17366, -13258);
            File file = new File(pathToJarFile);
            
            SOThreadClassLoader cl = new SOThreadClassLoader(new URL[]{file.toURI().toURL()},
                  Thread.currentThread().getContextClassLoader());
            
            Thread.currentThread().setContextClassLoader(cl);

            logger.log(Level.FINE, CatalogLogCode.INIT_ENGINE);
            // The engine and license are set up on this same thread, which later creates all of
            // the request-handling ArcObjects.
            EngineInitializer.initializeServer(EsriProductCode.SERVER.toInt());
            
            logger.log(Level.FINE, CatalogLogCode.INIT_LICENSE);
            new AoInitialize().initialize(30);
            
         }catch (Throwable e){
            logger.log(Level.SEVERE, CatalogLogCode.CATALOG_STARTUP_FAILED, e);
            Response r = new EmptyResponse();
            r.setException(e);
            this.sendResponse(r);
            return;
         }finally {
            // Opens the latch on both paths so init never waits forever for a startup that has
            // ended.
            startLatch.countDown();
         }
                 
         //process requests
         while (!stopRequested){
            try{
               Request r = takeRequest();
               // takeRequest returns null only after an interrupt, which is handled the same way
               // as a shutdown.
               if (r == null || r instanceof ShutdownRequest){
                  logger.log(Level.FINE, CatalogLogCode.SHUTTING_DOWN);
                  break;
               }
               Response response = processRequest(r);
               this.sendResponse(response);
            }catch (AutomationException e){
               // Rewrites the automation error text so the logged message includes the error code
               // in hex.
               String errMsg = e.getMessage().replaceAll(decodeString(17356, -3877),
                     decodeString(17361, -31889) + Long.toHexString(e.getCode()) + "");
               logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(errMsg));
               Response r = new EmptyResponse();
               r.setException(e);
               this.sendResponse(r);
            }catch (IOException e){
               logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(e.getLocalizedMessage()), e);
               Response r = new EmptyResponse();
               r.setException(e);
               this.sendResponse(r);
            }catch (UnsupportedOperationException e){
               logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(e.getLocalizedMessage()), e);
               Response r = new EmptyResponse();
               r.setException(e);
               this.sendResponse(r);
            }catch (RuntimeException e){
               logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(e.getLocalizedMessage()), e);
               Response r = new EmptyResponse();
               r.setException(e);
               this.sendResponse(r);
            }catch (Exception e){
               logger.log(Level.SEVERE, CatalogLogCode.ERROR_PROCESSING_CATALOG_REQUEST.params(e.getLocalizedMessage()), e);
               Response r = new EmptyResponse();
               r.setException(e);
               this.sendResponse(r);
            }
         }
      }
      
      /**
       * Chooses by runtime type with BinaryRequest checked first. Any other type ends in an
       * IOException, which run turns into an error response.
       */
      private Response processRequest(Request request) throws AutomationException, IOException, Exception{
         if (request instanceof BinaryRequest){
            return handleBinaryRequest((BinaryRequest)request);
         }
         
         if (request instanceof SoapRequest){
            return handleSoapRequest((SoapRequest)request);
         }
         
         throw new IOException(CatalogLogCode.UNKNOWN_REQUEST_TYPE.message());
      }
      
      /**
       * Handle SOAP requests.
       * 
       * @param request soap request
       * @return SOAP Response if available
       * @throws AutomationException
       * @throws IOException
       */
      private Response handleSoapRequest(SoapRequest request) 
            throws AutomationException, IOException, Exception{
         
         // Data path: XML text, then XMLStream, then Message.readXML, then dispatchMessage, then
         // writeXML into a new stream, then a string for the SoapResponse.
         String soapRequest = request.getSoapRequest();         
         
         //parse the request into a message
         logger.debug(decodeString(17396, 3474));
         
         IXMLStream stream = new XMLStream();
         stream.loadFromString(soapRequest);
         
         IMessage inputMessage = new com.esri.arcgis.system.Message();
         inputMessage.readXML((IStream) stream);
         
         Map<String,String> envMap = new HashMap<String,String>();
         // One env property may hold a JSON object as text; it becomes the map passed to the
         // federated service lookups. If it is absent, an empty map is passed.
         String envStr = (String) request.getAllEnvProperties().get(decodeString(17351, -24158));
         if (envStr != null){
            JSONObject envMapJSON = new JSONObject(envStr);
            envMap = JSONUtil.toMap(envMapJSON);
         }
         
         IMessage outputMessage = dispatchMessage(inputMessage, request.getRequestURL(), 
               request.getFolderName(), request.getSecurityCredential(), envMap);
         logger.debug(decodeString(17368, -13316));
         
         //convert back to XML  
         IXMLStream resultStream = new XMLStream();
         outputMessage.writeXML((IStream) resultStream); 
         String result = resultStream.saveToString();
        
         return new SoapResponse(result);
      }
      
      /**
       * Handle Binary requests.
       * 
       * @param request binary request
       * @return binary Response if available
       * @throws AutomationException
       * @throws IOException
       */
      private Response handleBinaryRequest(BinaryRequest request) 
            throws AutomationException, IOException, Exception{   
         logger.debug(decodeString(17344, 7909));        
         
         // The whole byte array is imported, and Message.load then deserializes the request
         // message from the stream.
         MemoryBlobStream requestStream = new MemoryBlobStream();
         int requestSize = request.getBinaryRequest().length;
         requestStream.importFromMemory(request.getBinaryRequest(), requestSize);
         
         com.esri.arcgis.system.Message msg = new com.esri.arcgis.system.Message();
         msg.load(requestStream);
         
         Map<String,String> envMap = new HashMap<String,String>();
         String envStr = (String) request.getAllEnvProperties().get(decodeString(17376, -24642));
         if (envStr != null){
            JSONObject envMapJSON = new JSONObject(envStr);
            envMap = JSONUtil.toMap(envMapJSON);
         }
         
         IMessage result = dispatchMessage(msg, request.getRequestURL(), 
               request.getFolderName(), request.getSecurityCredential(), envMap);         
         
         MemoryBlobStream resultStream = new MemoryBlobStream();
         logger.debug(decodeString(17355, -27293));
         
         resultStream.setDocumentVersion(11);
         ((IPersistStream) result).save(resultStream, -1);
                
         // getMemory fills one-element arrays used as out-parameters; bytes[0] receives the buffer
         // that becomes the binary response.
         int[] memSize = new int[1];
         byte[][] bytes = new byte[1][];
         resultStream.getMemory(bytes, memSize);
         
         return new BinaryResponse(bytes[0]);
      }
      
      /**
       * Compares the message name without regard to case against seven names and calls the first
       * match. Only the listing builders receive the folder, credential and env map, and a name
       * that matches none returns null.
       */
      private IMessage dispatchMessage(IMessage message, String requestUrl,
            String folderName, SecurityCredential cred, Map<String,String> envMap) 
                  throws AutomationException, IOException, Exception {
         
         if (message == null)
            throw new NullPointerException(CatalogLogCode.INPUT_MESSAGE_MUST_NOT_BE_NULL.message());
               
         //handle messages and return result
         String name = message.getName();
         
         if (name.equalsIgnoreCase(decodeString(17385, -9949))){
            return buildFolderServiceListMessage(message, requestUrl, folderName, cred, envMap);
         }else if (name.equalsIgnoreCase(decodeString(17379, -19079))){
            return buildServiceDescriptionMessage(message, requestUrl, folderName, cred, envMap);
         }else if (name.equalsIgnoreCase(decodeString(17363, -2136))){
            return buildFolderListMessage(message, folderName, cred);
         }else if (name.equalsIgnoreCase(decodeString(17362, -17120))){
            return buildMessageVersionMessage(message);
         }else if (name.equalsIgnoreCase(decodeString(17358, 19181))){
            return buildMessageFormatMessage(message);
         }else if (name.equalsIgnoreCase(decodeString(17373, 20646))){
            return buildTokenServiceUrlMessage(message, requestUrl);   
         }else if (name.equalsIgnoreCase(decodeString(17367, -21898))){
            return buildAuthInfoMessage(message);   
         }
         
         return null;
      }
      
      /**
       * Create a message to return if Token is required.
       * 
       * @param in input message
       * @return message stating whether a token is required
       * @throws Exception
       */
      private IMessage buildAuthInfoMessage(IMessage in) throws Exception{
         // Copies the request's namespace so the reply uses the same one; the flag comes straight
         // from adminClient.
         logger.debug(decodeString(17365, -32198));
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         boolean isTokenReq = adminClient.isTokenRequired();
         
         //create parameter
         out.setName(decodeString(17386, -15511));
         
         //set token required
         out.getParameters().addBoolean(decodeString(17352, 15088), isTokenReq);
         
         return out;
      }
      
      /**
       * Create a message to return the TokenServiceURL if it exists.
       * 
       * @param in input message
       * @param requestUrl the request URL
       * @return message of TokenServiceURL
       * @throws Exception
       */
      private IMessage buildTokenServiceUrlMessage(IMessage in, String requestUrl) throws Exception{
         logger.debug(decodeString(17390, -10443));
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());

         //strip a fixed part from the request url
         requestUrl = requestUrl.replace(decodeString(17360, 4211), "");
         // A null or empty token service URL is sent as an empty string. Otherwise it is prefixed
         // with the trimmed request URL and converted to https when TomcatUtil reports an SSL
         // status above zero.
         String tokenServiceUrl = adminClient.getTokenServiceURL();
         if (tokenServiceUrl != null && tokenServiceUrl.equals("") == false){
            tokenServiceUrl = requestUrl + tokenServiceUrl;
            
            int sslStatus = TomcatUtil.isSSLEnabled(PathFinder.getWebServerHomeDir(false));
            //if SSL is enable, return https url
            if (sslStatus > 0){
               tokenServiceUrl = TomcatUtil.convertToHttpsURL(tokenServiceUrl);
            }
         }else{
            tokenServiceUrl = "";
         }
         
         //create parameter
         out.setName(decodeString(17377, 14255));
         
         //set token URL
         out.getParameters().addString(decodeString(17349, 11397), tokenServiceUrl);
         
         return out;
      }
      
      /**
       * Create a message to return the MessageFormat if it exists.
       * 
       * @param in input message
       * @return message of MessageFormat
       * @throws Exception
       */
      private IMessage buildMessageFormatMessage(IMessage in) throws Exception{
         logger.debug(decodeString(17346, -1524));
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         // With no format, the reply carries only the copied namespace, with no name and no
         // parameters.
         String format = adminClient.getMessageFormat();
         if (format == null)
            return out;
         
         //create parameter
         out.setName(decodeString(17372, -30606));
         
         //set message format
         out.getParameters().addString(decodeString(17357, -18736), format);
         
         return out;
      }
      
      /**
       * Create a message to return the MessageVersion if it exists.
       * 
       * @param in input message
       * @return message of MessageVersion
       * @throws Exception
       */
      private IMessage buildMessageVersionMessage(IMessage in) throws Exception{
         logger.debug(decodeString(17391, -19406));
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         // Same rule as the format message: a null version gives a reply with no name and no
         // parameters.
         String msgVersion = adminClient.getMessageVersion();
         
         if (msgVersion == null)
            return out;
         
         //create parameter
         out.setName(decodeString(17371, 16445));
         
         //set message version
         out.getParameters().addString(decodeString(17350, -8121), msgVersion);
         
         return out;
      }
      
      /**
       * Create a message to return the FolderList.
       * 
       * @param in input message
       * @return message of FolderList
       * @throws Exception
       */
      private IMessage buildFolderListMessage(IMessage in, String folder, SecurityCredential cred) 
            throws Exception{
         logger.debug(decodeString(17359, 168));
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         //a folder request gets no sub-folders
         String[] rtnVal = {};
         // A credential on a federated server gets the unfiltered folder list; otherwise the list
         // is filtered by user name and parsed roles. With no credential, null user and roles are
         // passed.
         if (isNullOrEmpty(folder)){
            if (cred != null){
               if (SiteManager.getInstance().getSecurityManager().isFederatedServer())
                  rtnVal = adminClient.getFolderNames();
               else
                  rtnVal = adminClient.getFolderNames(cred.getUsername(), this.parseRoles(cred.getRoles()));
            }else{
               rtnVal = adminClient.getFolderNames(null, null);
            }
         }
         
         IStringArray folders = new StrArray();
         // A null array gives an empty StrArray, and null or empty names are left out.
         if (rtnVal != null){
            for (String f : rtnVal){
               if (!isNullOrEmpty(f))
                  folders.add(f);
            }
         }
         
         //create parameter
         out.setName(decodeString(17393, 22542));
         
         //set folder names
         out.getParameters().addObject(decodeString(17370, 20387), folders);
         
         return out;
      }
      
      /**
       * Create a message to return the ServiceDescriptionList.
       * 
       * Cases:  (input  /  out)
       * 1) No folder name - return all 
       * 2) Folder name given w.o security - return applicable services
       * 3) Folder name given with security - return applicable services
       * 4) Service name w.o security - return applicable services 
       * 5) Service name with security - return applicable services
       * 
       * @param in
       * @return message of ServiceDescriptionList
       * @throws Exception
       */
      private IMessage buildServiceDescriptionMessage(IMessage in, String requestUrl,
            String folderName, SecurityCredential cred, Map<String,String> properties) 
                  throws Exception{
         logger.debug(decodeString(17399, 5348));
         
         IServiceDescriptionArray soList = new IServiceDescriptionArrayProxy(decodeString(17374, -7499),
               decodeString(17388, 1750), null); 
         String serviceName = null;
            
         //first check to see if a service name is queried
         IXMLSerializeData inParams = in.getParameters();
         // find gives a negative index when the parameter is absent, leaving serviceName null.
         int index = inParams.find(decodeString(17380, 9086));
         if ( index >= 0){
            serviceName = inParams.getString(index);
         }
         
         // With a folder given, results are produced only when no service name was sent or the
         // service name equals the folder, ignoring case; any other service name returns an empty
         // list.
         if (!isNullOrEmpty(folderName)){
            //case: only folder name is present
            if (serviceName == null || folderName.equalsIgnoreCase(serviceName)){
               ServiceCfg[] cfgs = null;
               if (cred != null){
                  if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                        cfgs = adminClient.getServiceCfgsInFederatedMode(folderName, Privilege.ACCESS, properties);
                  }else
                     cfgs = adminClient.getServiceCfgs(folderName, cred.getUsername(), parseRoles(cred.getRoles()));
                  soList = appendServiceDescriptions(null, cfgs, requestUrl, soList);
               }else{
                  //return everything in the no security case
                  cfgs = adminClient.getServiceCfgs(folderName, null, null);
                  soList = appendServiceDescriptions(null, cfgs, requestUrl, soList);
               }
            }
         }else if (serviceName == null){
            //case: nothing is present
            if (cred != null){
               ServiceCfg[] cfgs = null;
               if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                  cfgs = adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, properties);
               }else{
                  cfgs = adminClient.getServiceCfgs("", cred.getUsername(), parseRoles(cred.getRoles()));
               }
               soList = appendServiceDescriptions(null, cfgs, requestUrl, soList);
            }else{
               //return everything in non-security case
               ServiceCfg[] cfgs = adminClient.getServiceCfgs("", null, null);
               soList = appendServiceDescriptions(null, cfgs, requestUrl, soList);
            }
            
            //get services in folders and folder's root dir, checked against the credential as above
            for(String f : cred != null ? adminClient.getFolderNames(cred.getUsername(), parseRoles(cred.getRoles())) : adminClient.getFolderNames()){              
               ServiceCfg[] cfgs = null;
               if (cred == null){
                  cfgs = adminClient.getServiceCfgs(f);
               }else if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                  cfgs = adminClient.getServiceCfgsInFederatedMode(f, Privilege.ACCESS, properties);
               }else{
                  cfgs = adminClient.getServiceCfgs(f, cred.getUsername(), parseRoles(cred.getRoles()));
               }
               soList = appendServiceDescriptions(f, cfgs, requestUrl, soList);
            }
         }else{
            //case: service name is present
            if (cred != null){
               ServiceCfg[] cfgs = null;
               if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                  cfgs = adminClient.getServiceCfgsInFederatedMode(serviceName, Privilege.ACCESS, properties);
               }else{
                  cfgs = adminClient.getServiceCfgs(serviceName, cred.getUsername(), this.parseRoles(cred.getRoles()));
               }
               soList = appendServiceDescriptions(serviceName, cfgs, requestUrl, null);
            }else{
               //return everything in the no security case
               ServiceCfg[] cfgs = adminClient.getServiceCfgs(serviceName, null, null);
               soList = appendServiceDescriptions(serviceName, cfgs, requestUrl, null);
            }
         }
         
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         //create parameter
         out.setName(decodeString(17345, -32469));
         
         //set items
         out.getParameters().addObject(decodeString(17389, 21200), soList);
         
         return out;
      }
      
      /**
       * Returns a message containing for a folder name, the list of all services
       * applicable in that folder.
       * 
       * Cases:  (input  /  out)
       * 1) Folder name & credential - return applicable services
       * 2) Folder name only w.o security - return all services
       * 3) No name with credential - return applicable folders & services
       * 4) No name w.o security - return all folders & services
       * 
       * @param in input message
       * @return message of ServiceDescriptionList
       * @throws Exception
       */
      private IMessage buildFolderServiceListMessage(IMessage in, String requestUrl, String folderName, 
            SecurityCredential cred, Map<String,String> properties) 
                  throws Exception{
         // Like the service description message, but a given folder is listed on its own in a
         // fresh container, and an empty folder name lists root services followed by each folder's
         // services.
         logger.debug(decodeString(17347, 25497));
                 
         //create return container
         IServiceDescriptionArray soList = new IServiceDescriptionArrayProxy(decodeString(17375, 20881),
               decodeString(17384, 31038), null); 
         
         //create message
         IMessage out = new com.esri.arcgis.system.Message();
         if (in.getNamespaceURI() != null) out.setNamespaceURI(in.getNamespaceURI());
         
         //get the list of apps     
         if (!isNullOrEmpty(folderName)){
            if (cred != null){
               //case: folder name with cred
               ServiceCfg[] cfgs = null;
               if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                  cfgs = adminClient.getServiceCfgsInFederatedMode(folderName, Privilege.ACCESS, properties);
               }else{
                  cfgs = adminClient.getServiceCfgs(folderName, 
                        cred.getUsername(), parseRoles(cred.getRoles()));
               }
               soList = appendServiceDescriptions(null, cfgs, requestUrl, null);
            }else{
               //case: folder name w.o cred - return all contents under folder
               ServiceCfg[] cfgs = adminClient.getServiceCfgs(folderName, null, null);
               soList = appendServiceDescriptions(null, cfgs, requestUrl, null);
            }
         }else{
            //case: no folder name
            if (cred != null){
               //case: no folder name w/ cred
               //get services in root dir
               ServiceCfg[] cfgs = null;
               if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                  cfgs = adminClient.getServiceCfgsInFederatedMode("", Privilege.ACCESS, properties);
               }else{
                  cfgs = adminClient.getServiceCfgs("", 
                        cred.getUsername(), parseRoles(cred.getRoles()));
               }
               soList = appendServiceDescriptions(null, cfgs, requestUrl, soList);
               
               //get services in folders and folder's root dir
               List<String> roles = this.parseRoles(cred.getRoles());
               for (String f : adminClient.getFolderNames(cred.getUsername(), roles)){
                  if (SiteManager.getInstance().getSecurityManager().isFederatedServer()){
                     cfgs = adminClient.getServiceCfgsInFederatedMode(f, Privilege.ACCESS, properties);
                  }else{
                     cfgs = adminClient.getServiceCfgs(f, cred.getUsername(), roles);
                  }
                  
                  soList = appendServiceDescriptions(f, cfgs, requestUrl, soList);                 
               }
            }else{
               //case: no folder name w/o cred
               //need to get the apps in the root along with 
               //get services in folders and folder's root dir
               ServiceCfg[] rootCfgs = adminClient.getServiceCfgs("", null, null);
               soList = appendServiceDescriptions(null, rootCfgs, requestUrl, soList);
               for(String f : adminClient.getFolderNames(null, null)){              
                  ServiceCfg[] cfgs = adminClient.getServiceCfgs(f, null, null);
                  soList = appendServiceDescriptions(f, cfgs, requestUrl, soList);
               }
            }
         }
         
         //create parameter
         out.setName(decodeString(17383, -2243));
         
         //set items
         out.getParameters().addObject(decodeString(17364, 22956), soList);
                  
         return out;
      }
      
      /**
       * Creates a IServiceDescriptionArray container if one doesn't exist and appends
       * the list of ServiceCfgs.
       * 
       * @param serviceCfgs
       * @param requestUrl
       * @param container
       * @return
       * @throws Exception 
       */
      private IServiceDescriptionArray appendServiceDescriptions(String folderName, ServiceCfg[] serviceCfgs, 
            String requestUrl, IServiceDescriptionArray container) throws Exception{
         
         // A null container gets a new one and a null config array returns the container
         // unchanged, so callers can chain calls or start fresh.
         if (container == null) container = new IServiceDescriptionArrayProxy(decodeString(17374, -7499),
               decodeString(17388, 1750), null);
         
         if (serviceCfgs == null) return container;         
         
         // Skips services that are not configured as STARTED and any that are deprecated. Each
         // kept service adds its own description and then one for each enabled extension, so every
         // parent comes just before its extensions.
         for (ServiceCfg cfg : serviceCfgs){
            if (cfg.getConfiguredState() != com.esri.arcgis.discovery.admin.State.STARTED 
                  || (cfg.isDeprecated() == true)) 
               continue;
            
            //create service description of base service
            IServiceDescription3 sd = 
               new IServiceDescription3Proxy(decodeString(17398, -26519), decodeString(17382, -19054), null);
            
            if (cfg.getName() != null){
               String fullName = cfg.getName();
               if (!isNullOrEmpty(folderName)){
                  fullName = folderName + "" + fullName;
               }
               sd.setName(fullName);
            }
            if (cfg.getType() != null) sd.setType(cfg.getType().toString());
            if (cfg.getDescription() != null) sd.setDescription(cfg.getDescription());
            if (cfg.getCapabilities() != null) sd.setCapabilities(cfg.getCapabilities());
            
            //create urls for base service
            String url = "";
            // The base URL is built from the request URL, then the folder when one is given, then
            // the service name and type; extension URLs extend it with the subtype.
            if (!isNullOrEmpty(folderName)){
               url += requestUrl + folderName + "";
            }else{
               url += requestUrl;
            }
            
            url += cfg.getName() + "" + cfg.getType() ;
            
            sd.setURL(url);         
            container.add(sd);           
                        
            //create sub-service descriptions for the enabled extensions
            Map allExtensions = cfg.getAllExtensions();
            Set<String> extNames = allExtensions.keySet();
            
            for(String subtype : extNames){
               Extension ext = (Extension) allExtensions.get(subtype);
               if (ext.isEnabled() == false)
                  continue;
               
               IServiceDescription3 sd2 = 
                  new IServiceDescription3Proxy(decodeString(17354, 31760), decodeString(17387, -25557), null);
               
               if (cfg.getName() != null){
                  String fullName = cfg.getName();
                  if (!isNullOrEmpty(folderName)){
                     fullName = folderName + "" + fullName;
                  }
                  sd2.setName(fullName);
               }
               
               sd2.setType(subtype);
               sd2.setParentType(cfg.getType());
   
               if (cfg.getDescription() != null) sd2.setDescription(cfg.getDescription());
               if (ext.getCapabilities() != null) sd2.setCapabilities(ext.getCapabilities());
               
               //create urls for subservice
               String suburl = url;
               suburl += "" + subtype;
   
               sd2.setURL(suburl);  
               container.add(sd2);
            }
         }
         
         return container;
      }

      /**
       * Attempt a shutdown of the current thread.
       */
      public void stopThread(){
         // The flag is set first and a ShutdownRequest is then queued, so the loop exits whether
         // it is at the while check or blocked in take. offer always succeeds on the unbounded
         // queue.
         this.stopRequested = true;
         
         //wake up any thread waiting on the request queue
         synchronized (inQueue){
            inQueue.offer(new ShutdownRequest());
         }
         
         logger.debug(decodeString(17348, 7113));
      }
      
      public void setLogger(Logger l){
         this.logger = l;
      }
      
      private boolean isNullOrEmpty(String value){
         if (value == null || value.equals("")) return true;
         if (value.equals("")) return true;
         return false;
      }
      
      /**
       * Sends a response back to the calling thread.
       * 
       * @param r response to pass back to caller
       */
      private void sendResponse(Response r){
         try {
            this.outQueue.put(r);
         } catch (InterruptedException e) {
            logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
         }
      }
      
      /**
       * Returns null instead of throwing when interrupted, and run treats that null as a shutdown.
       */
      private Request takeRequest(){
         Request request = null;
         try {
            request = inQueue.take();
         } catch (InterruptedException e) {
            logger.log(Level.INFO, CatalogLogCode.SHUTTING_DOWN);
         }
         return request;
      }
      
      /**
       * Never returns null: a null role string gives an empty list, which the AdminClient lookups
       * then receive.
       */
      private List<String> parseRoles(String roles) {
         List<String> rtnRoles = new ArrayList<String>();
         if (roles == null) return rtnRoles;
         
         for (String r : roles.split("")){
            if (r.equals("") == false)  //remove empty entries and trim any spaces
               rtnRoles.add(r.trim());
         }

         return rtnRoles;
      }
      
      /**
       * Decodes an entry of the string table on first use and caches it.
       */
      private static String decodeString(int id, int seed){
         // The id is XORed with 0x43c5 to get the table index; for example, id 17349 (0x43c5)
         // gives index 0.
         int index = (id ^ 0x43c5) & 0xffff;
         if (DECODED_STRINGS[index] == null){
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            // Both starting keys come from the seed minus a mask chosen by the entry's first char.
            // For example, a seed low byte of 16 with mask 48 gives -32, which wraps to 224.
            int mask = KEY_MASKS[chars[0] & 0xff];
            int evenKey = (seed & 0xff) - mask;
            if (evenKey < 0){
               evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - mask;
            if (oddKey < 0){
               oddKey += 256;
            }
            // Even positions use evenKey and odd positions use oddKey. After each char, its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char, so every output
            // depends on all earlier chars of the same parity.
            for (int k = 0; k < chars.length; k++){
               if (k % 2 == 0){
                  chars[k] = (char) (chars[k] ^ evenKey);
                  evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
               }else{
                  chars[k] = (char) (chars[k] ^ oddKey);
                  oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
               }
            }
            // Cached and interned, so later calls with the same id return this string without
            // decoding again, whatever seed they pass.
            DECODED_STRINGS[index] = new String(chars).intern();
         }
         return DECODED_STRINGS[index];
      }
      
   }
}
