/*
 * Supervises one child actor per started service and dispatches incoming Message objects by type.
 * Catalog requests go to a single catalog child, service requests and stats go to the child
 * registered under the fully qualified service name, and management requests create or stop
 * children. preStart must run before any message is handled, because it builds the catalog child
 * and the name-to-actor map that onReceive reads; aroundPostStop stops the catalog child and
 * empties the map. Children are created in bulk on a services-manager INITIALIZE from the site's
 * folder and service configurations, or one at a time on a service START. Log texts and the
 * accepted provider and type names come from a static encoded string table that decryptString
 * decodes on first use.
 */
package com.esri.arcgis.discovery.admin.rediscovery.actors;

import akka.actor.ActorRef;
import akka.actor.Props;
import akka.actor.UntypedActor;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementRequest;
import com.esri.arcgis.discovery.admin.rediscovery.util.ManagementResponse;
import com.esri.arcgis.discovery.admin.rediscovery.util.Message;
import com.esri.arcgis.discovery.admin.rediscovery.util.ServiceRequest;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.ServiceNameBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one actor per started service, keyed by its fully qualified service
 * name, and routes management and service requests to them. Catalog requests
 * are routed through a single {@link ESRICatalogServerActor}.
 */
public class ServicesManagerActor extends UntypedActor {
    /**
     * Child actor created in preStart. Each CATALOG_REQUEST is forwarded to it, so catalog work
     * passes through this one actor's mailbox, one message at a time, instead of through the
     * per-service actors.
     */
    private ActorRef catalogActor;
    /**
     * Maps a fully qualified service name, built by ServiceNameBuilder from folder, name and type,
     * to that service's child actor. It stays null until preStart assigns it. Entries are added
     * only on INITIALIZE or START and removed on STOP. Both creation paths check containsKey
     * first, so a name is never mapped twice.
     */
    private Map<String, ActorRef> actorsByFqsn = null;
    /**
     * Static logger shared by all instances. It is assigned at the end of the static initializer,
     * after the string table is in place.
     */
    private static Logger logger;
    /**
     * Encoded entries filled by the static initializer; decryptString reads them by index and
     * never writes to them.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache that runs parallel to encryptedStrings. A null slot means the entry has
     * not been decoded yet; once decoded, the interned result is returned on every later call for
     * that index.
     */
    private static final String[] decryptedStrings;

    /* Unpacks the encoded string table, then creates the logger. */
    static {
        // The table has eleven slots and count advances once per unpacked part, so both blocks
        // together must hold at most eleven parts or the store throws
        // ArrayIndexOutOfBoundsException.
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first part's length is fixed here, not read from the data; the length of each later
        // part comes from a char placed in front of it.
        int partLength = 41;
        int offset = -1;
        // Each block is unpacked with its own key: this one for the first block, and the value set
        // in the reset below for the second.
        int key = 73;
        boolean secondBlock = false;
        // offset starts at -1 and is incremented before each substring, which steps over the
        // length char in front of every part after the first. After a part is read, offset moves
        // past it and lands on the next length char.
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            strings[count++] = unpackPart(part, key);
            offset += partLength;
            if (offset < packedLength) {
                // The char's numeric value is used directly as the next part's length.
                partLength = packed.charAt(offset);
                continue;
            }
            // The loop ends once the second block runs out. After the first block, control falls
            // through to the reset, which switches to the second block's data, starting length and
            // key.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 10;
            offset = -1;
            key = 28;
            secondBlock = true;
        }
        // Assigned only after both blocks are unpacked, so each final field is set exactly once.
        encryptedStrings = strings;
        decryptedStrings = new String[11];
        // The logger is created last, from the log home, etc and stats directories that PathFinder
        // resolves.
        logger = LoggerFactory.getServerLogger(
                PathFinder.getDefaultLogHomeDir(),
                PathFinder.getEtcDir(false),
                PathFinder.getDefaultStatsDir()
        );
    }

    /**
     * Reverses the per-part encoding used by the static initializer. Each char is XORed with the
     * block key combined with a mask that repeats every seven positions. For example, with key 73,
     * position 0 uses mask 74 and so XORs with 73 ^ 74 = 3, and position 7 reuses that same value.
     * The do-while touches position 0 before it tests the length.
     */
    private static String unpackPart(String part, int key) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 2;
                    break;
            }
            // XOR with key ^ mask is its own inverse, so applying the same step again would
            // restore the input.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /* Initialize service manager and catalog service actor. */
    @Override
    public void preStart() throws Exception {
        // Logs a fixed text as the actor starts; the text is decoded on first use and cached.
        logger.debug(decryptString(-8064, -3193));

        /* Catalog actor for handling catalog requests sequentially. */
        catalogActor = getContext().actorOf(Props.create(ESRICatalogServerActor.class));

        // Creating the map here means each new instance of this actor starts with an empty
        // registry.
        actorsByFqsn = new HashMap<>();
    }

    /* Stop the catalog actor and forget the service actors. */
    @Override
    public void aroundPostStop() {
        logger.debug(decryptString(-8060, 3700));
        // Akka's stop is asynchronous, so the catalog child may still be finishing its current
        // message when this call returns.
        context().stop(catalogActor);


        // Service children get no stop call of their own here; as children of this actor, Akka
        // stops them together with it.
        actorsByFqsn.clear();
    }

    /**
     * Dispatches on Message.type. Any type without a case here, and any object that is not a
     * Message, is dropped without a reply.
     */
    @Override
    public void onReceive(final Object rawMessage) throws Exception {

        /* Only Message objects are handled. */
        if (!(rawMessage instanceof Message)) {
            // Returning instead of calling unhandled means Akka does not publish these objects as
            // unhandled messages.
            return;
        }
        final Message message = (Message) rawMessage;
        switch (message.type) {
            case EXCEPTION:
                // An EXCEPTION message carries its Exception in messageData and is only logged;
                // the sender gets no answer.
                logger.debug((Exception)message.messageData);
                break;
            case CATALOG_REQUEST:
            /* Route all the catalog service related requests via the Catalog service actor. */
                catalogActor.tell(rawMessage, getSender());
                break;
            case SERVICE_REQUEST:
                // The cast assumes SERVICE_REQUEST data is a ServiceRequest. Its fqsn is looked up
                // exactly as given, so it must match the form ServiceNameBuilder produced when the
                // child was registered. Forwarding keeps the original sender, so the child answers
                // the requester directly.
                final ServiceRequest serviceRequest = (ServiceRequest) message.messageData;
                /* Forward to the service's actor, or reply that the service is unknown. */
                if (actorsByFqsn.containsKey(serviceRequest.fqsn))
                    actorsByFqsn.get(serviceRequest.fqsn).tell(rawMessage, getSender());
                else
                    replyServiceNotFound(message);
                break;

            case MANAGEMENT_REQUEST:
                // The request names its target by folder, service name and type. The name built
                // from these keys the map in the SERVICE branches below; the services-manager
                // branch does not use it.
                final ManagementRequest mgmtRequest = (ManagementRequest) message.messageData;
                final String folderName = mgmtRequest.folderName;
                final String serviceName = mgmtRequest.serviceName;
                final String serviceType = mgmtRequest.serviceType;
                final String fqsn = ServiceNameBuilder.buildFQServiceName(folderName, serviceName, serviceType);
                final ManagementRequest.Resource resource = mgmtRequest.resource;
                final ManagementRequest.Event event = mgmtRequest.event;

                /* Set the request ID in the logger context object */
                Logger.setRequestID(mgmtRequest.requestID);

                // The resource selects the target: either the services manager as a whole or one
                // service. Any other resource falls through to the not-found reply at the end.
                if (resource == ManagementRequest.Resource.SERVICES_MANAGER) {

                    // INITIALIZE creates children for the site's started services. Repeating it
                    // only adds services that have no child yet, because names already in the map
                    // are skipped.
                    if (event == ManagementRequest.Event.INITIALIZE) {

                        /* Only create service actors once the site is ready. */
                        final SiteManager siteManager = SiteManager.getInstance();
                        // When the site is not ready, no children are created, yet the request is
                        // still answered SUCCEEDED below. The reply status therefore does not show
                        // whether any actors were built.
                        if (siteManager.isSiteReady()) {

                            final ServiceManager serviceManager = siteManager.getServiceManager();

                            /* Enumerate the services maintained by the site, and create actor for each one of them. */
                            for (Folder folder : serviceManager.getAllFolders()) {
                                for (ServiceCfg serviceCfg : serviceManager.getAllServiceCfgs(folder.getName())) {

                                    // Only services whose configured state is STARTED get a child;
                                    // services in any other state are skipped.
                                    if (serviceCfg.getConfiguredState() != State.STARTED)
                                        continue;

                                    /* Only services from the two supported providers get an actor. */
                                    if (!serviceCfg.getProvider().equalsIgnoreCase(decryptString(-8056, -13113)) &&
                                            !serviceCfg.getProvider().equalsIgnoreCase(decryptString(-8059, 13498))) continue;

                                    // The name is built the same way as in the MANAGEMENT_REQUEST
                                    // case, so a later START, STOP or STATS for the same folder,
                                    // name and type finds this entry.
                                    final String svcFQName = ServiceNameBuilder.buildFQServiceName(
                                            folder.getName(),
                                            serviceCfg.getName(),
                                            serviceCfg.getType());

                                    if (!actorsByFqsn.containsKey(svcFQName)) {
                                        // Logs a decoded prefix followed by the service name, once
                                        // for each newly created child.
                                        logger.debug(decryptString(-8053, -28528) + svcFQName + "");
                                        ActorRef actorRef = null;
                                        // A service whose type matches one decoded type name,
                                        // compared ignoring case, gets a GPServiceActor; every
                                        // other accepted service gets a GenericServiceActor. Both
                                        // actors receive folder, name and type as constructor
                                        // arguments.
                                        if(serviceCfg.getType().equalsIgnoreCase(decryptString(-8058, -24072))) {
                                            actorRef = getContext().actorOf(Props.create(GPServiceActor.class, folder.getName(), serviceCfg.getName(), serviceCfg.getType()));
                                        } else {
                                            actorRef = getContext().actorOf(Props.create(GenericServiceActor.class, folder.getName(), serviceCfg.getName(), serviceCfg.getType()));
                                        }

                                        /* Maintain the mapping between the FQ Service name, and the ActorRef. */
                                        if (actorRef != null) {
                                            // The entry is put only after actorOf returns, so if
                                            // creation throws, no entry is left in the map.
                                            actorsByFqsn.put(svcFQName, actorRef);
                                        }
                                    }
                                }
                            } /* for folder. */
                        }

                        final Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
                        getSender().tell(response, getSelf());
                    }
                    /* Test initialization only acknowledges the request. */
                    else if (event == ManagementRequest.Event.INITIALIZE_TEST) {
                        // INITIALIZE_TEST creates no children and reads no site state; it returns
                        // the same SUCCEEDED response as INITIALIZE.
                        final Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
                        getSender().tell(response, getSelf());
                    }
                    else if (event == ManagementRequest.Event.STOP) {
                        // Logs a decoded text, then stops every registered service child.
                        logger.debug(decryptString(-8063, 23344));
                        for (ActorRef actorRef : actorsByFqsn.values()) {
                            context().stop(actorRef);
                        }
                        // Clearing the map after the stop calls leaves the registry empty. Service
                        // requests are then answered not-found until another INITIALIZE or START
                        // registers children.
                        actorsByFqsn.clear();

                        final Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
                        getSender().tell(response, getSelf());
                    }
                    else {
                        /* Cases not handled, reply with Exception. */
                        replyServiceNotFound(message);
                    }
                }
                else if (resource == ManagementRequest.Resource.SERVICE) {
                    if (event == ManagementRequest.Event.START) {
                        /* Only services from the two supported providers get an actor. */
                        final Service service = SiteManager.getInstance().getServiceManager().getService(folderName, serviceName, serviceType);

                        // The service comes from the site's service manager. If it is missing, or
                        // its provider is not one of the two accepted names, no child is created,
                        // but SUCCEEDED is still sent below.
                        if (service != null) {

                            if( service.getProvider().equalsIgnoreCase(decryptString(-8055, -10901)) || service.getProvider().equalsIgnoreCase(decryptString(-8062, -29035))) {
                                // This log line is written whenever the provider is accepted, even
                                // when a child for this name already exists.
                                logger.debug(decryptString(-8061, 11039) + fqsn + "");
                                // The containsKey check makes a repeated START for a running
                                // service leave its existing child in place.
                                if (!actorsByFqsn.containsKey(fqsn)) {
                                    ActorRef actorRef = null;
                                    // This is the same type test as in INITIALIZE, but it uses the
                                    // request's serviceType instead of the stored configuration.
                                    if(serviceType.equalsIgnoreCase(decryptString(-8057, 15249))) {
                                        actorRef = getContext().actorOf(Props.create(GPServiceActor.class, folderName, serviceName, serviceType));
                                    } else {
                                        actorRef = getContext().actorOf(Props.create(GenericServiceActor.class, folderName, serviceName, serviceType));
                                    }

                                    /* Maintain the mapping between the FQ Service name, and the ActorRef. */
                                    if (actorRef != null) {
                                        actorsByFqsn.put(fqsn, actorRef);
                                    }
                                }
                            }
                        }

                        final Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
                        getSender().tell(response, getSelf());
                    } else if (event == ManagementRequest.Event.STOP) {
                        // Stopping the child and then removing its entry frees the name, so a
                        // later START can create a fresh child for it.
                        if (actorsByFqsn.containsKey(fqsn)) {
                            context().stop(actorsByFqsn.get(fqsn));
                            actorsByFqsn.remove(fqsn);

                            final Message response = Message.buildManagementResponse(ManagementResponse.ResponseStatus.SUCCEEDED, null);
                            getSender().tell(response, getSelf());
                        }
                        else {
                            /* Unknown service, reply with Exception. */
                            replyServiceNotFound(message);
                        }

                    } else if (event == ManagementRequest.Event.STATS) {
                        if (actorsByFqsn.containsKey(fqsn)) {
                            // STATS is forwarded with the original sender, so the service child
                            // answers the requester directly and this actor sends nothing.
                            actorsByFqsn.get(fqsn).tell(rawMessage, getSender());
                        }
                        else {
                            /* Unknown service, reply with Exception. */
                            replyServiceNotFound(message);
                        }
                    } else {

                        /* Cases not handled, reply with Exception. */
                        replyServiceNotFound(message);
                    }
                }
                else {
                    /* Requests for neither the services manager nor a single service end with a not-found reply. */
                    replyServiceNotFound(message);
                }
                break;
        }
    }

    /**
     * Serves unknown services and unsupported events alike. It must run while the triggering
     * message is being handled, because getSender refers to that message's sender. It counts down
     * the latch carried by the request before it replies.
     */
    private void replyServiceNotFound(final Message request) {
        /* Notify the request response handler that the request was handled. */
        request.waitTimeoutLatch.countDown();

        // The reply is a bare Message of type EXCEPTION whose messageData is a new Exception with
        // the SERVICE_NOT_FOUND text. This is the same shape that the EXCEPTION case in onReceive
        // logs.
        final Message response = new Message();
        response.type = Message.MessageType.EXCEPTION;
        response.messageData = new Exception(AgsadminLogCode.SERVICE_NOT_FOUND.message());
        getSender().tell(response, getSelf());
    }

    /* Decodes an entry of the string table once and caches the result. */
    private static String decryptString(int id, int key) {
        // The caller's id is XORed with a fixed constant and the low 16 bits are kept as the table
        // index. That index must fall inside the eleven-slot table, or the array access throws.
        int index = (id ^ 0xffffe081) & 0xffff;
        // Decoding runs only on a cache miss; later calls return the cached string without reading
        // the encoded entry again.
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The low byte of the entry's first char selects a seed from a fixed 256-way table;
            // the default arm covers the value 255. The same seed is then subtracted from both key
            // bytes below.
            switch (chars[0] & 0xff) {
                case 0: seed = 228; break;
                case 1: seed = 36; break;
                case 2: seed = 251; break;
                case 3: seed = 220; break;
                case 4: seed = 98; break;
                case 5: seed = 130; break;
                case 6: seed = 246; break;
                case 7: seed = 124; break;
                case 8: seed = 113; break;
                case 9: seed = 214; break;
                case 10: seed = 159; break;
                case 11: seed = 71; break;
                case 12: seed = 176; break;
                case 13: seed = 168; break;
                case 14: seed = 215; break;
                case 15: seed = 16; break;
                case 16: seed = 86; break;
                case 17: seed = 42; break;
                case 18: seed = 101; break;
                case 19: seed = 169; break;
                case 20: seed = 183; break;
                case 21: seed = 100; break;
                case 22: seed = 207; break;
                case 23: seed = 111; break;
                case 24: seed = 37; break;
                case 25: seed = 61; break;
                case 26: seed = 219; break;
                case 27: seed = 153; break;
                case 28: seed = 99; break;
                case 29: seed = 15; break;
                case 30: seed = 203; break;
                case 31: seed = 89; break;
                case 32: seed = 223; break;
                case 33: seed = 191; break;
                case 34: seed = 182; break;
                case 35: seed = 11; break;
                case 36: seed = 78; break;
                case 37: seed = 38; break;
                case 38: seed = 135; break;
                case 39: seed = 7; break;
                case 40: seed = 94; break;
                case 41: seed = 212; break;
                case 42: seed = 157; break;
                case 43: seed = 233; break;
                case 44: seed = 22; break;
                case 45: seed = 39; break;
                case 46: seed = 162; break;
                case 47: seed = 80; break;
                case 48: seed = 254; break;
                case 49: seed = 75; break;
                case 50: seed = 193; break;
                case 51: seed = 31; break;
                case 52: seed = 40; break;
                case 53: seed = 96; break;
                case 54: seed = 148; break;
                case 55: seed = 112; break;
                case 56: seed = 68; break;
                case 57: seed = 202; break;
                case 58: seed = 134; break;
                case 59: seed = 209; break;
                case 60: seed = 224; break;
                case 61: seed = 1; break;
                case 62: seed = 81; break;
                case 63: seed = 20; break;
                case 64: seed = 187; break;
                case 65: seed = 136; break;
                case 66: seed = 52; break;
                case 67: seed = 230; break;
                case 68: seed = 237; break;
                case 69: seed = 35; break;
                case 70: seed = 198; break;
                case 71: seed = 109; break;
                case 72: seed = 105; break;
                case 73: seed = 44; break;
                case 74: seed = 114; break;
                case 75: seed = 2; break;
                case 76: seed = 128; break;
                case 77: seed = 205; break;
                case 78: seed = 116; break;
                case 79: seed = 245; break;
                case 80: seed = 229; break;
                case 81: seed = 226; break;
                case 82: seed = 12; break;
                case 83: seed = 10; break;
                case 84: seed = 121; break;
                case 85: seed = 200; break;
                case 86: seed = 172; break;
                case 87: seed = 253; break;
                case 88: seed = 137; break;
                case 89: seed = 196; break;
                case 90: seed = 118; break;
                case 91: seed = 243; break;
                case 92: seed = 144; break;
                case 93: seed = 6; break;
                case 94: seed = 164; break;
                case 95: seed = 95; break;
                case 96: seed = 184; break;
                case 97: seed = 63; break;
                case 98: seed = 127; break;
                case 99: seed = 82; break;
                case 100: seed = 110; break;
                case 101: seed = 240; break;
                case 102: seed = 166; break;
                case 103: seed = 155; break;
                case 104: seed = 67; break;
                case 105: seed = 8; break;
                case 106: seed = 241; break;
                case 107: seed = 147; break;
                case 108: seed = 179; break;
                case 109: seed = 250; break;
                case 110: seed = 248; break;
                case 111: seed = 247; break;
                case 112: seed = 133; break;
                case 113: seed = 64; break;
                case 114: seed = 129; break;
                case 115: seed = 225; break;
                case 116: seed = 165; break;
                case 117: seed = 234; break;
                case 118: seed = 171; break;
                case 119: seed = 32; break;
                case 120: seed = 213; break;
                case 121: seed = 235; break;
                case 122: seed = 29; break;
                case 123: seed = 33; break;
                case 124: seed = 142; break;
                case 125: seed = 232; break;
                case 126: seed = 204; break;
                case 127: seed = 143; break;
                case 128: seed = 231; break;
                case 129: seed = 122; break;
                case 130: seed = 14; break;
                case 131: seed = 74; break;
                case 132: seed = 139; break;
                case 133: seed = 106; break;
                case 134: seed = 208; break;
                case 135: seed = 161; break;
                case 136: seed = 79; break;
                case 137: seed = 210; break;
                case 138: seed = 4; break;
                case 139: seed = 145; break;
                case 140: seed = 59; break;
                case 141: seed = 56; break;
                case 142: seed = 151; break;
                case 143: seed = 30; break;
                case 144: seed = 170; break;
                case 145: seed = 92; break;
                case 146: seed = 87; break;
                case 147: seed = 239; break;
                case 148: seed = 50; break;
                case 149: seed = 85; break;
                case 150: seed = 69; break;
                case 151: seed = 108; break;
                case 152: seed = 192; break;
                case 153: seed = 149; break;
                case 154: seed = 77; break;
                case 155: seed = 53; break;
                case 156: seed = 167; break;
                case 157: seed = 102; break;
                case 158: seed = 43; break;
                case 159: seed = 211; break;
                case 160: seed = 132; break;
                case 161: seed = 93; break;
                case 162: seed = 197; break;
                case 163: seed = 9; break;
                case 164: seed = 125; break;
                case 165: seed = 60; break;
                case 166: seed = 186; break;
                case 167: seed = 26; break;
                case 168: seed = 189; break;
                case 169: seed = 138; break;
                case 170: seed = 70; break;
                case 171: seed = 160; break;
                case 172: seed = 180; break;
                case 173: seed = 117; break;
                case 174: seed = 140; break;
                case 175: seed = 0; break;
                case 176: seed = 51; break;
                case 177: seed = 107; break;
                case 178: seed = 58; break;
                case 179: seed = 49; break;
                case 180: seed = 141; break;
                case 181: seed = 236; break;
                case 182: seed = 206; break;
                case 183: seed = 154; break;
                case 184: seed = 252; break;
                case 185: seed = 5; break;
                case 186: seed = 173; break;
                case 187: seed = 66; break;
                case 188: seed = 17; break;
                case 189: seed = 13; break;
                case 190: seed = 190; break;
                case 191: seed = 24; break;
                case 192: seed = 217; break;
                case 193: seed = 238; break;
                case 194: seed = 227; break;
                case 195: seed = 104; break;
                case 196: seed = 255; break;
                case 197: seed = 76; break;
                case 198: seed = 34; break;
                case 199: seed = 27; break;
                case 200: seed = 150; break;
                case 201: seed = 18; break;
                case 202: seed = 178; break;
                case 203: seed = 19; break;
                case 204: seed = 156; break;
                case 205: seed = 84; break;
                case 206: seed = 55; break;
                case 207: seed = 41; break;
                case 208: seed = 90; break;
                case 209: seed = 21; break;
                case 210: seed = 62; break;
                case 211: seed = 152; break;
                case 212: seed = 221; break;
                case 213: seed = 48; break;
                case 214: seed = 103; break;
                case 215: seed = 177; break;
                case 216: seed = 28; break;
                case 217: seed = 222; break;
                case 218: seed = 73; break;
                case 219: seed = 244; break;
                case 220: seed = 25; break;
                case 221: seed = 120; break;
                case 222: seed = 97; break;
                case 223: seed = 57; break;
                case 224: seed = 131; break;
                case 225: seed = 194; break;
                case 226: seed = 83; break;
                case 227: seed = 126; break;
                case 228: seed = 195; break;
                case 229: seed = 181; break;
                case 230: seed = 158; break;
                case 231: seed = 47; break;
                case 232: seed = 175; break;
                case 233: seed = 3; break;
                case 234: seed = 249; break;
                case 235: seed = 65; break;
                case 236: seed = 72; break;
                case 237: seed = 146; break;
                case 238: seed = 199; break;
                case 239: seed = 54; break;
                case 240: seed = 216; break;
                case 241: seed = 188; break;
                case 242: seed = 185; break;
                case 243: seed = 174; break;
                case 244: seed = 201; break;
                case 245: seed = 123; break;
                case 246: seed = 163; break;
                case 247: seed = 115; break;
                case 248: seed = 23; break;
                case 249: seed = 91; break;
                case 250: seed = 88; break;
                case 251: seed = 242; break;
                case 252: seed = 218; break;
                case 253: seed = 46; break;
                case 254: seed = 45; break;
                default: seed = 119; break;
            }
            // The even-position key is the key's low byte minus the seed, wrapped into the range 0
            // to 255. For example, a low byte of 10 with seed 228 gives -218, and adding 256
            // yields 38.
            int evenKey = (key & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses the key's second byte. Masking with 0xffff first stops
            // negative keys, such as several that the callers pass, from shifting sign bits into
            // the result.
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions are decoded with separate running keys, so two independent
            // streams are interleaved over the chars.
            for (int pos = 0; pos < chars.length; pos++) {
                char c = chars[pos];
                if (pos % 2 == 0) {
                    chars[pos] = (char) (c ^ evenKey);
                    // After each char, the key is rotated right by three bits within a byte and
                    // XORed with the char just decoded. Every later char in the stream therefore
                    // depends on all earlier ones. For example, key 38 rotates to 196 before the
                    // XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            // The decoded string is interned and cached, so every later call for this index
            // returns the same instance.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }
}
