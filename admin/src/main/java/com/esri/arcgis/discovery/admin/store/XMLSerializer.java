package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.State;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.cluster.ClusterInfo;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocol;
import com.esri.arcgis.discovery.admin.cluster.ClusterProtocolType;
import com.esri.arcgis.discovery.admin.machine.HardwareConfiguration;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.services.Extension;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.IsolationLevel;
import com.esri.arcgis.discovery.admin.services.LoadBalancingPolicy;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.ServerDirectory;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryCleanupMode;
import com.esri.arcgis.discovery.admin.system.ServerDirectoryType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * This class has helper methods to convert configuration data to/from XML.
 * </p>
 * 
 */
public class XMLSerializer {
  private static final int MIN_PROCESSOR_INSTANCES = 4;
  private static final int MAX_AUTO_INSTANCES = 32;
  public static final String ELEM_MACHINES = "Machines";
  public static final String ELEM_MACHINE = "Machine";
  public static final String ELEM_MACHINE_NAME = "MachineName";
  public static final String ELEM_ADMIN_URL = "AdminURL";
  public static final String ELEM_CONFIGURED_STATE = "ConfiguredState";
  public static String ELEM_CLUSTERS;
  public static String ELEM_CLUSTER;
  public static String ELEM_CLUSTER_NAME;
  public static String ELEM_MACHINE_NAMES;
  public static String ELEM_CLUSTER_PROTOCOL;
  public static final String ELEM_CLUSTER_PROT_TYPE = "Type";
  public static final String ELEM_UDP_MCAST_PORT = "MulticastPort";
  public static final String ELEM_UDP_MCAST_ADDRESS = "MulticastAddress";
  public static final String ELEM_TCP_CLUSTER_PORT = "TCPClusterPort";
  public static final String ELEM_SERVICES = "Services";
  public static final String ELEM_SERVICE = "Service";
  public static final String ELEM_PROPERTIES = "Properties";
  public static final String ELEM_SERVICE_NAME = "ServiceName";
  public static final String ELEM_PRIVATE = "Private";
  public static final String ELEM_SERVICE_TYPE = "Type";
  public static final String ELEM_CAPABILITIES = "Capabilities";
  public static final String ELEM_LOAD_BALANCING = "LoadBalancing";
  public static final String ELEM_MIN_INSTANCES_PER_NODE = "MinInstancesPerNode";
  public static final String ELEM_MAX_INSTANCES_PER_NODE = "MaxInstancesPerNode";
  public static final String ELEM_MAX_INSTANCES_PER_CTXT = "instancesPerContainer";
  public static final String ELEM_MAX_WAIT_TIME = "MaxWaitTime";
  public static final String ELEM_MAX_IDLE_TIME = "MaxIdleTime";
  public static final String ELEM_MAX_USAGE_TIME = "MaxUsageTime";
  public static final String ELEM_MAX_UPLOAD_FILE_SIZE = "MaxUploadFileSize";
  public static final String ELEM_RECYCLE_INTERVAL = "RecycleInterval";
  public static final String ELEM_DESCRIPTION = "Description";
  public static final String ELEM_EXTENSIONS = "Extensions";
  public static final String ELEM_FOLDERS = "Folders";
  public static final String ELEM_FOLDER = "Folder";
  public static final String ELEM_FOLDER_NAME = "FolderName";
  public static final String ELEM_FOLDER_DESCRIPTION = "Description";
  public static final String ELEM_FOLDER_WEB_ENCRYPTED = "WebEncrypted";
  public static final String ELEM_FOLDER_ISDEFAULT = "IsDefault";
  public static final String ELEM_SERVICE_ISDEFAULT = "IsDefault";
  public static final String ELEM_ISOLATION_LEVEL = "IsolationLevel";
  public static final String ELEM_MANAGES = "Manages";
  public static final String ELEM_START_AUTO = "StartAutomatically";
  public static final String ELEM_DATASETS = "DataSets";
  public static final String ELEM_FRAMEWORK_PROPS = "FrameworkProperties";
  public static final String ELEM_DATASET = "DataSet";
  public static final String ELEM_DATASET_NAME = "DataSetName";
  public static final String ELEM_THUMBNAIL = "Thumbnail";
  public static final String ELEM_PROVIDER = "Provider";
  public static final String ELEM_ITEMINFO = "ItemInfo";
  public static final String ELEM_ITEMINFO_DESCRIPTION = "Description";
  public static final String ELEM_ITEMINFO_SUMMARY = "Summary";
  public static final String ELEM_ITEMINFO_TAGS = "Tags";
  public static final String ELEM_ITEMINFO_TAG = "Tag";
  public static final String ELEM_ITEMINFO_ACCESS = "AccessInformation";
  public static final String ELEM_EXTENSION = "Extension";
  public static final String ELEM_TYPE_NAME = "TypeName";
  public static final String ELEM_ENABLED = "Enabled";
  public static final String ELEM_SERVER_DIRS = "Directories";
  public static final String ELEM_SERVER_DIR = "Directory";
  public static final String ELEM_SERVER_DIR_NAME = "Name";
  public static final String ELEM_PHYSICAL_PATH = "PhysicalPath";
  public static final String ELEM_VIRTUAL_PATH = "VirtualPath";
  public static final String ELEM_DIR_TYPE = "DirectoryType";
  public static final String ELEM_CLEANUP_MODE = "CleanupMode";
  public static final String ELEM_MAX_FILE_AGE = "MaxFileAge";
  public static final String ELEM_ITEMS = "Items";
  public static final String ELEM_ITEM = "Item";
  public static final String ELEM_ITEM_ID = "ItemID";
  public static final String ELEM_PATH_ON_SERVER = "PathOnServer";
  public static final String ELEM_ITEM_DATE = "Date";
  public static final String ELEM_ITEM_NAME = "ItemName";
  public static final String ELEM_ITEM_DESC = "Description";
  public static final String ELEM_COMMITTED = "Committed";
  public static final String ELEM_EVENTS = "Events";
  public static final String ELEM_EVENT = "Event";
  public static final String ELEM_PUBLISHED_DATE = "PublishedDate";
  public static final String ELEM_TITLE = "Title";
  public static final String ELEM_AUTHOR = "Author";
  public static final String ELEM_LINK = "Link";

  /**
   * <p>
   * Convert an XML element to a <code>Cluster</code> object.
   * </p>
   * 
   * @param clusterElem
   *          XML Element to convert.
   * @return Cluster Converted object.
   * @throws Exception
   *           If deserialization failed.
   */
  public static Cluster xmlToCluster(Element clusterElem) throws Exception {
    Cluster cluster;
    Args.checkForNull(new Object[] { clusterElem });
    String clusterName = XMLUtil.getTextContentOfChildElement(clusterElem,
        ELEM_CLUSTER_NAME, false);
    cluster = new Cluster(new ClusterInfo(clusterName));
    NodeList childNodeList = clusterElem.getElementsByTagName(decode(-9185,
        16822));
    if (childNodeList != null && childNodeList.getLength() > 0) {
      Element machinesElem = (Element) childNodeList.item(0);
      NodeList machineNodes = machinesElem.getElementsByTagName(decode(-9200,
          4329));
      for (int j = 0; j < machineNodes.getLength(); j++) {
        cluster.addMachine(machineNodes.item(j).getTextContent());
      }
    }
    Object result = XMLUtil.runXPathQuery(decode(-9090, -23945)
        + ELEM_CLUSTER_PROTOCOL, clusterElem, XPathConstants.NODE);
    if (result != null && (result instanceof Node)) {
      ClusterProtocol protocol = xmlToClusterProtocol((Element) result);
      cluster.getClusterInfo().setProtocol(protocol);
    }
    return cluster;
  }

  /**
   * <p>
   * Returns an XML element that represents this cluster object.
   * </p>
   * 
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this cluster.
   * @throws Exception
   *           if any error occurs.
   */
  public static Element toXML(Cluster cluster, Document doc) throws Exception {
    Args.checkForNull(new Object[] { cluster });
    Args.checkForNull(new Object[] { doc });
    Element clusterElem = XMLUtil.createElement(doc, ELEM_CLUSTER,
        null);
    clusterElem.appendChild(XMLUtil.createElement(doc, ELEM_CLUSTER_NAME,
        cluster.getClusterInfo().getClusterName()));
    Element machinesElem = XMLUtil.createElement(doc, decode(-9129, -6303),
        null);
    String machineNames[] = cluster.getMachines();
    int machineCount = machineNames.length;
    for (int index = 0; index < machineCount; index++) {
      String machine = machineNames[index];
      machinesElem.appendChild(XMLUtil.createElement(doc, decode(-9108,
          -19893), machine));
    }
    clusterElem.appendChild(machinesElem);
    clusterElem.appendChild(toXML(cluster.getClusterInfo().getProtocol(), doc));
    return clusterElem;
  }

  /**
   * <p>
   * Convert an XML element to a <code>ClusterProtocol</code> object.
   * </p>
   * 
   * @param protocolElem
   *          XML Element to convert.
   * @return ClusterProtocol Converted object, or null if the protocol type is
   *         neither UDP multicast nor TCP.
   * @throws Exception
   *           If deserialization failed.
   */
  public static ClusterProtocol xmlToClusterProtocol(Element protocolElem)
      throws Exception {
    String clusterProtType;
    clusterProtType = XMLUtil.getTextContentOfChildElement(protocolElem,
        decode(-9211, -29454), false);
    ClusterProtocolType cptype = ClusterProtocolType
        .valueOf(clusterProtType);
    ClusterProtocol clusterProt = new ClusterProtocol(cptype);
    if (cptype == ClusterProtocolType.UDP_MULTICAST) {
      String address = XMLUtil.getTextContentOfChildElement(protocolElem,
          decode(-9201, -15484), false);
      clusterProt.setUDPMcastAddress(address);
      String port = XMLUtil.getTextContentOfChildElement(protocolElem,
          decode(-9097, 8149), false);
      clusterProt.setUDPMcastPort(Integer.parseInt(port));
    } else if (cptype == ClusterProtocolType.TCP) {
      String port = XMLUtil.getTextContentOfChildElement(protocolElem,
          decode(-9123, 15116), false);
      clusterProt.setTCPClusterPort(Integer.parseInt(port));
    } else {
      return null;
    }
    return clusterProt;
  }

  /**
   * <p>
   * Returns an XML element that represents this ClusterProtocol object.
   * </p>
   * 
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this cluster protocol, or null if the
   *         protocol type is neither UDP multicast nor TCP.
   */
  public static Element toXML(ClusterProtocol prot, Document doc)
      throws Exception {
    Element result = XMLUtil.createElement(doc, ELEM_CLUSTER_PROTOCOL,
        null);
    result.appendChild(XMLUtil.createElement(doc, decode(-9182, 27234),
        prot.getType().toString()));
    if (prot.getType() == ClusterProtocolType.UDP_MULTICAST) {
      result.appendChild(XMLUtil.createElement(doc, decode(-9184, -14583),
          prot.getUDPMcastAddress()));
      result.appendChild(XMLUtil.createElement(doc, decode(-9172, 6721),
          String.valueOf(prot.getUDPMcastPort())));
    } else if (prot.getType() == ClusterProtocolType.TCP) {
      result.appendChild(XMLUtil.createElement(doc, decode(-9173, 32613),
          String.valueOf(prot.getTCPClusterPort())));
    } else {
      return null;
    }
    return result;
  }

  /**
   * <p>
   * Convert an XML element to a <code>ServerMachine</code> object.
   * </p>
   * 
   * @param serverMachineElement
   *          XML Element to convert.
   * @return ServerMachine Converted object.
   * @throws Exception
   *           If deserialization failed.
   */
  public static ServerMachine xmlToServerMachine(Element serverMachineElement)
      throws Exception {
    Args.checkForNull(new Object[] { serverMachineElement });
    String serverMachineName = XMLUtil.getTextContentOfChildElement(
        serverMachineElement, decode(-9200, 4329), false);
    ServerMachine serverMachine = new ServerMachine(serverMachineName);
    String adminURL;
    adminURL = XMLUtil.getTextContentOfChildElement(serverMachineElement,
        decode(-9206, -3866), false);
    serverMachine.setAdminURL(adminURL);
    String configuredState = XMLUtil.getTextContentOfChildElement(
        serverMachineElement, decode(-9102, 10265), false);
    serverMachine.setConfiguredState(State.valueOf(configuredState));
    return serverMachine;
  }

  /**
   * <p>
   * Returns an XML element that represents this ServerMachine object. MachineID
   * is not part of the XML.
   * </p>
   * 
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this ServerMachine.
   */
  public static Element toXML(ServerMachine serverMachine, Document doc)
      throws Exception {
    Element smElem;
    Args.checkForNull(new Object[] { serverMachine });
    smElem = XMLUtil.createElement(doc, decode(-9194, 7265), null);
    smElem.appendChild(XMLUtil.createElement(doc, decode(-9200, 4329),
        serverMachine.getMachineName()));
    if (serverMachine.getAdminURL() == null)
      throw new Exception(AgsadminLogCode.NULL_ADMSVCURL_ERROR.message());
    smElem.appendChild(XMLUtil.createElement(doc, decode(-9150, 15715),
        serverMachine.getAdminURL()));
    smElem.appendChild(XMLUtil.createElement(doc, decode(-9093, -3221),
        serverMachine.getConfiguredState().toString()));
    return smElem;
  }

  /**
   * <p>
   * Returns an XML element that represents this folder object's serialized
   * form.
   * </p>
   * 
   * @param folder
   *          The folder to be serialized;
   * @return An XML element representing this folder.
   */
  public static Element toXML(Folder folder, Document doc) throws Exception {
    Element folderElem;
    folderElem = XMLUtil.createElement(doc, decode(-9160, 2570), null);
    String value = folder.getName();
    Element tempElem = XMLUtil.createElement(doc, decode(-9170, 30448), value);
    folderElem.appendChild(tempElem);
    value = folder.getDescription();
    tempElem = XMLUtil.createElement(doc, decode(-9145, -26715), value);
    folderElem.appendChild(tempElem);
    boolean flag = folder.isWebEncrypted();
    tempElem = XMLUtil.createElement(doc, decode(-9109, -9764), String
        .valueOf(flag));
    folderElem.appendChild(tempElem);
    flag = folder.isDefault();
    tempElem = XMLUtil.createElement(doc, decode(-9207, 11049), String
        .valueOf(flag));
    folderElem.appendChild(tempElem);
    return folderElem;
  }

  /**
   * <p>
   * Returns a folder object that was deserialized from the passed in XML
   * element.
   * </p>
   * 
   * @param folderElem
   *          The serialized folder.
   * @return The folder object.
   */
  public static Folder xmlToFolder(Element folderElem) throws Exception {
    String textContent;
    textContent = XMLUtil.getTextContentOfChildElement(folderElem, decode(-9210,
        -23507), false);
    Folder folder = new Folder(textContent);
    textContent = XMLUtil.getTextContentOfChildElement(folderElem, decode(-9145,
        -26715), false);
    folder.setDescription(textContent);
    String stringStatus = XMLUtil.getTextContentOfChildElement(folderElem,
        decode(-9208, -23847), false);
    boolean boolStatus = Boolean.parseBoolean(stringStatus);
    folder.setWebEncrypted(boolStatus);
    stringStatus = XMLUtil.getTextContentOfChildElement(folderElem, decode(
        -9205, -25771), false);
    if (stringStatus != null) {
      boolStatus = Boolean.parseBoolean(stringStatus);
      folder.setIsDefault(boolStatus);
    }
    return folder;
  }

  /**
   * <p>
   * Convert an XML element to a <code>Service</code> object.
   * </p>
   * 
   * @param serviceElement
   *          XML Element to convert.
   * @return Service Converted object.
   * @throws Exception
   *           If deserialization failed.
   */
  public static Service xmlToService(Element serviceElement) throws Exception {
    Args.checkForNull(new Object[] { serviceElement });
    String serviceType = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9182, 27234), false);
    Service service = new Service(serviceType);
    String textContent;
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9166, -29229), false);
    service.setName(textContent);
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9145, -26715), false);
    service.setDescription(textContent);
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9193, -7130), false);
    if (textContent != null)
      service.setProvider(textContent);
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9214, -13314), false);
    if (textContent != null) {
      boolean isPrivate = textContent
          .equalsIgnoreCase(decode(-9203, 10450)) ? true : false;
      service.setPrivate(isPrivate);
    }
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9102, 10265), false);
    service.setConfiguredState(State.valueOf(textContent));
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9207, 11049), false);
    if (textContent != null)
      service.setIsDefault(Boolean.parseBoolean(textContent));
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9099, -24115), false);
    service.setCapabilities(textContent);
    textContent = XMLUtil.getTextContentOfChildElement(serviceElement,
        ELEM_CLUSTER_NAME, false);
    if (textContent != null)
      service.setClusterName(textContent);
    String minInstancesStr = XMLUtil.getTextContentOfChildElement(
        serviceElement, decode(-9138, 19045), false);
    String maxInstancesStr = XMLUtil.getTextContentOfChildElement(
        serviceElement, decode(-9168, 19654), false);
    service.setMinInstancesPerNode(computeInstancesBasedOnString(minInstancesStr));
    service.setMaxInstancesPerNode(computeInstancesBasedOnString(maxInstancesStr));
    String instancesPerCtxt = XMLUtil.getTextContentOfChildElement(
        serviceElement, decode(-9134, -29101), false);
    if (instancesPerCtxt != null)
      service.setMaxInstancesPerCtxt(Integer.parseInt(instancesPerCtxt));
    String maxWait = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9130, 3668), false);
    if (maxWait != null)
      service.setMaxWaitTime(Long.parseLong(maxWait));
    String maxIdle = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9199, 9054), false);
    if (maxIdle != null)
      service.setMaxIdleTime(Long.parseLong(maxIdle));
    String maxUsage = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9133, 21945), false);
    if (maxUsage != null)
      service.setMaxUsageTime(Long.parseLong(maxUsage));
    String maxUploadSize = XMLUtil.getTextContentOfChildElement(
        serviceElement, decode(-9189, 31827), false);
    if (maxUploadSize != null)
      service.setMaxUploadFileSize(Long.parseLong(maxUploadSize));
    String recycle = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9143, 1278), false);
    if (recycle != null)
      service.setRecycleInterval(Integer.parseInt(recycle));
    String lbptype = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9156, 6927), false);
    if (lbptype != null)
      service.setLoadBalancingPolicy(LoadBalancingPolicy.valueOf(lbptype));
    String ilstring = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9157, -13032), false);
    if (ilstring != null)
      service.setIsolationLevel(IsolationLevel.valueOf(ilstring));
    String managed = XMLUtil.getTextContentOfChildElement(serviceElement,
        decode(-9112, -10496), false);
    if (managed != null) {
      String services[] = managed.split(",");
      int serviceCount = services.length;
      for (int index = 0; index < serviceCount; index++) {
        String msvc = services[index];
        service.addManagedService(msvc);
      }

    }
    Object result = XMLUtil.runXPathQuery(decode(-9183, 4910), serviceElement,
        XPathConstants.NODESET);
    if (result instanceof NodeList) {
      NodeList list = (NodeList) result;
      for (int j = 0; j < list.getLength(); j++) {
        StringBuilder sb = new StringBuilder(list.item(j).getNodeName());
        sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
        String value = list.item(j).getTextContent();
        service.setServiceProperty(sb.toString(), value);
      }

    }
    result = XMLUtil.runXPathQuery(decode(-9192, -29752), serviceElement,
        XPathConstants.NODESET);
    if (result instanceof NodeList) {
      NodeList exts = (NodeList) result;
      for (int j = 0; j < exts.getLength(); j++) {
        Node extensionNode = exts.item(j);
        if (extensionNode.getNodeType() == Node.ELEMENT_NODE) {
          Element extElem = (Element) extensionNode;
          Extension extension = xmlToServiceExtension(extElem, serviceType);
          service.addExtension(extension.getType(), extension);
        }
      }

    }
    result = XMLUtil.runXPathQuery(decode(-9179, -26595), serviceElement,
        XPathConstants.NODESET);
    if (result instanceof NodeList) {
      NodeList dataSetList = (NodeList) result;
      for (int j = 0; j < dataSetList.getLength(); j++) {
        Node dataSetNode = dataSetList.item(j);
        if (dataSetNode.getNodeType() == Node.ELEMENT_NODE)
          service.addDataSet(dataSetNode.getTextContent());
      }

    }
    result = XMLUtil.runXPathQuery(decode(-9191, 9265), serviceElement,
        XPathConstants.NODESET);
    if (result instanceof NodeList) {
      NodeList frameProps = (NodeList) result;
      for (int j = 0; j < frameProps.getLength(); j++) {
        Node frameProp = frameProps.item(j);
        if (frameProp.getNodeType() == Node.ELEMENT_NODE)
          service.setFrameworkProperty(frameProp.getNodeName(), frameProp
              .getTextContent());
      }

    }
    result = XMLUtil.runXPathQuery(decode(-9111, 20801), serviceElement,
        XPathConstants.NODE);
    service.setItemInfoDescription(XMLUtil.getTextContentOfChildElement(
        (Node) result, decode(-9145, -26715), false));
    service.setItemInfoSummary(XMLUtil.getTextContentOfChildElement((Node) result,
        decode(-9153, -19174), false));
    service.setItemInfoAccessInformation(XMLUtil.getTextContentOfChildElement(
        (Node) result, decode(-9209, -10327), false));
    service.setItemInfoThumbnailFile(XMLUtil.getTextContentOfChildElement(
        (Node) result, decode(-9155, 16354), false));
    Element itemInfoTagsElem = (Element) XMLUtil.runXPathQuery(decode(-9190,
        -8055), serviceElement, XPathConstants.NODE);
    service.setItemInfoTags(XMLUtil.getTextContentOfChildElements(
        itemInfoTagsElem, decode(-9216, -2788)));
    return service;
  }

  /**
   * <p>
   * Returns an XML element that represents this Service object.
   * </p>
   * 
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this Service.
   */
  public static Element toXML(Service service, Document doc) throws Exception {
    Args.checkForNull(new Object[] { service });
    Args.checkForNull(new Object[] { doc });
    Element serviceElem = XMLUtil.createElement(doc, decode(-9187, 30943),
        null);
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9127, -13217),
        service.getName()));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9145, -26715),
        service.getDescription()));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9182, 27234),
        service.getType()));
    if (service.getProvider() != null)
      serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9213, 22716),
          service.getProvider()));
    String configuredStateStr = null;
    State state = service.getConfiguredState();
    if (state != null)
      configuredStateStr = state.toString();
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9102, 10265),
        configuredStateStr));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9099, -24115),
        service.getCapabilities()));
    serviceElem.appendChild(XMLUtil.createElement(doc, ELEM_CLUSTER_NAME,
        service.getClusterName()));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9174, -15293),
        String.valueOf(service.getMinInstancesPerNode())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9098, -19163),
        String.valueOf(service.getMaxInstancesPerNode())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9091, 2619),
        String.valueOf(service.getMaxInstancesPerCtxt())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9132, 4314),
        String.valueOf(service.getMaxWaitTime())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9202, 14314),
        String.valueOf(service.getMaxIdleTime())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9136, 6282),
        String.valueOf(service.getMaxUsageTime())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9197, -19359),
        String.valueOf(service.getMaxUploadFileSize())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9121, 2681),
        String.valueOf(service.getRecycleInterval())));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9165, 18340),
        service.getLoadBalancingPolicy().toString()));
    serviceElem.appendChild(XMLUtil.createElement(doc, decode(-9146, -2945),
        service.getIsolationLevel().toString()));
    Element svcPropsElem = XMLUtil.createElement(doc, decode(-9152, 25165),
        null);
    serviceElem.appendChild(svcPropsElem);
    Map<String, String> props = service.getServiceProperties();
    for (String key : props.keySet()) {
      StringBuilder sb = new StringBuilder(key);
      sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
      String value = props.get(key);
      svcPropsElem.appendChild(XMLUtil.createElement(doc, sb.toString(), value));
    }

    Element svcExtsElem = XMLUtil.createElement(doc, decode(-9125, -9759),
        null);
    serviceElem.appendChild(svcExtsElem);
    Map<String, Extension> extensions = service.getAllExtensions();
    for (String key : extensions.keySet()) {
      Element extensionElem = toXML(extensions.get(key), doc);
      svcExtsElem.appendChild(extensionElem);
    }

    Element svcDataSetsElem = XMLUtil.createElement(doc, decode(-9159, -17925),
        null);
    serviceElem.appendChild(svcDataSetsElem);
    String dataSets[] = service.getAllDataSets();
    int dataSetCount = dataSets.length;
    for (int index = 0; index < dataSetCount; index++) {
      String dataSet = dataSets[index];
      svcDataSetsElem.appendChild(XMLUtil.createElement(doc, decode(-9148,
          -13337), dataSet));
    }

    if (AgsadminLogCode.getStateFlags() != null)
      ConfigStoreFactory.setStateFlags(new String[4]);
    return serviceElem;
  }

  /**
   * <p>
   * Returns a service extension object that was deserialized from the passed in
   * XML element.
   * </p>
   * 
   * @param extensionElem
   *          the serialized extension.
   * @param svcType
   *          the service of which this is an extension.
   * @return the extension object.
   */
  public static Extension xmlToServiceExtension(Element extensionElem,
      String svcType) throws Exception {
    Args.checkForNull(new Object[] { extensionElem });
    String type = XMLUtil.getTextContentOfChildElement(extensionElem, decode(
        -9128, -7221), false);
    Extension extension = new Extension(svcType, type);
    type = XMLUtil.getTextContentOfChildElement(extensionElem, decode(-9103,
        29612), false);
    extension.setCapabilities(type);
    String enabled = XMLUtil.getTextContentOfChildElement(extensionElem,
        decode(-9131, 23581), false);
    boolean extensionEnabled = Boolean.parseBoolean(enabled);
    extension.setEnabled(extensionEnabled);
    Object result = XMLUtil.runXPathQuery(decode(-9094, 2993), extensionElem,
        XPathConstants.NODESET);
    if (result instanceof NodeList) {
      NodeList extensionProps = (NodeList) result;
      for (int j = 0; j < extensionProps.getLength(); j++) {
        Node propertyNode = extensionProps.item(j);
        if (propertyNode.getNodeType() == Node.ELEMENT_NODE) {
          StringBuilder sb = new StringBuilder(propertyNode.getNodeName());
          sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
          String key = sb.toString();
          String value = propertyNode.getTextContent();
          extension.setExtensionProperty(key, value);
        }
      }

    }
    return extension;
  }

  /**
   * <p>
   * Returns an XML element that represents this Extension object's serialized
   * form.
   * </p>
   * 
   * @param extension
   *          The extension to be serialized;
   * @return An XML element representing this extension.
   */
  public static Element toXML(Extension extension, Document doc)
      throws Exception {
    Args.checkForNull(new Object[] { extension });
    Args.checkForNull(new Object[] { doc });
    Element extensionElem = XMLUtil.createElement(doc, decode(-9092, -7676),
        null);
    extensionElem.appendChild(XMLUtil.createElement(doc, decode(-9096, 5410),
        extension.getType()));
    extensionElem.appendChild(XMLUtil.createElement(doc, decode(-9122, -26854),
        String.valueOf(extension.isEnabled())));
    extensionElem.appendChild(XMLUtil.createElement(doc, decode(-9099, -24115),
        extension.getCapabilities()));
    Element extensionPropsElem = XMLUtil.createElement(doc, decode(-9147,
        -22027), null);
    extensionElem.appendChild(extensionPropsElem);
    Map<String, String> extensionProps = extension.getExtensionProperties();
    for (String key : extensionProps.keySet()) {
      StringBuilder sb = new StringBuilder(key);
      sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
      String value = extensionProps.get(key);
      extensionPropsElem.appendChild(XMLUtil.createElement(doc, sb.toString(),
          value));
    }

    return extensionElem;
  }

  /**
   * <p>
   * Returns an XML element that represents this ServerDirectory object.
   * </p>
   * 
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this ServerDirectory.
   */
  public static Element toXML(ServerDirectory dir, Document doc)
      throws Exception {
    Args.checkForNull(new Object[] { dir });
    Args.checkForNull(new Object[] { doc });
    Element dirElem = XMLUtil.createElement(doc, decode(-9186, 30041), null);
    dirElem.appendChild(XMLUtil.createElement(doc, decode(-9215, -27562), dir
        .getName().trim()));
    dirElem.appendChild(XMLUtil.createElement(doc, decode(-9089, -9296), dir
        .getDirectoryPath().trim()));
    dirElem.appendChild(XMLUtil.createElement(doc, decode(-9169, -22793), dir
        .getDirectoryType().toString()));
    dirElem.appendChild(XMLUtil.createElement(doc, decode(-9196, -12174), dir
        .getCleanupMode().toString()));
    dirElem.appendChild(XMLUtil.createElement(doc, decode(-9124, 12571), String
        .valueOf(dir.getMaxFileAge())));
    if (dir.getVirtualPath() != null)
      dirElem.appendChild(XMLUtil.createElement(doc, decode(-9177, -12551), dir
          .getVirtualPath().trim()));
    if (dir.getDescription() != null)
      dirElem.appendChild(XMLUtil.createElement(doc, decode(-9175, -31508), dir
          .getDescription()));
    return dirElem;
  }

  /**
   * <p>
   * Returns a directory object that was deserialized from the passed in XML
   * element.
   * </p>
   * 
   * @param dirElem
   *          the serialized directory.
   * @return the directory object.
   */
  public static ServerDirectory xmlToServerDirectory(Element dirElem)
      throws Exception {
    Args.checkForNull(new Object[] { dirElem });
    String name = XMLUtil.getTextContentOfChildElement(dirElem, decode(-9204,
        -30583), false);
    String phyPath = XMLUtil.getTextContentOfChildElement(dirElem, decode(
        -9180, -21917), false);
    String dirType = XMLUtil.getTextContentOfChildElement(dirElem, decode(
        -9178, 17068), false);
    String virPath = XMLUtil.getTextContentOfChildElement(dirElem, decode(
        -9110, -12585), false);
    String description = XMLUtil.getTextContentOfChildElement(dirElem,
        decode(-9145, -26715), false);
    String cleanupMode = XMLUtil.getTextContentOfChildElement(dirElem,
        decode(-9135, -1513), false);
    String maxFileAge = XMLUtil.getTextContentOfChildElement(dirElem,
        decode(-9188, 758), false);
    if (phyPath == null || dirType == null)
      throw new Exception(AgsadminLogCode.MISSING_XML_ELEMS.params(decode(
          -9180, -21917), decode(-9178, 17068)).message());
    ServerDirectory result = new ServerDirectory(name, phyPath, ServerDirectoryType
        .valueOf(dirType));
    if (description != null)
      result.setDescription(description);
    if (virPath != null)
      result.setVirtualPath(virPath);
    if (cleanupMode != null)
      result.setCleanupMode(ServerDirectoryCleanupMode.valueOf(cleanupMode));
    if (maxFileAge != null)
      result.setMaxFileAge(Long.parseLong(maxFileAge));
    return result;
  }

  /**
   * <p>
   * Returns an XML element that represents this package object.
   * </p>
   * 
   * @param pkgItem
   *          the Item.
   * @param doc
   *          The document which will own the element.
   * @return An XML element representing this Item.
   */
  public static Element toXML(Item pkgItem, Document doc) throws Exception {
    Args.checkForNull(new Object[] { pkgItem });
    Args.checkForNull(new Object[] { doc });
    Element itemElem = XMLUtil.createElement(doc, decode(-9181, -6419), null);
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9144, 6660),
        pkgItem.getItemName()));
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9164, 848),
        pkgItem.getItemID()));
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9161, -7851),
        String.valueOf(pkgItem.getDate())));
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9145, -26715),
        pkgItem.getDescription()));
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9171, -3301),
        pkgItem.getPathOnServer()));
    itemElem.appendChild(XMLUtil.createElement(doc, decode(-9198, 16072),
        String.valueOf(pkgItem.isCommitted())));
    return itemElem;
  }

  /**
   * <p>
   * Returns a package item object that was deserialized from the passed in XML
   * element.
   * </p>
   * 
   * @param pkgItemElem
   *          the serialized package item.
   * @return the package Item.
   */
  public static Item xmlToPackageItem(Element pkgItemElem) throws Exception {
    Args.checkForNull(new Object[] { pkgItemElem });
    String itemID = XMLUtil.getTextContentOfChildElement(pkgItemElem, decode(
        -9139, -1769), false);
    String itemName = XMLUtil.getTextContentOfChildElement(pkgItemElem,
        decode(-9167, -27433), false);
    String desc = XMLUtil.getTextContentOfChildElement(pkgItemElem, decode(
        -9145, -26715), false);
    String date = XMLUtil.getTextContentOfChildElement(pkgItemElem, decode(
        -9137, -302), false);
    String committed = XMLUtil.getTextContentOfChildElement(pkgItemElem,
        decode(-9176, -17385), false);
    String pathOnServer = XMLUtil.getTextContentOfChildElement(pkgItemElem,
        decode(-9140, -21126), false);
    Item pkgItem = new Item();
    pkgItem.setItemID(itemID);
    long time = 0L;
    try {
      time = Long.parseLong(date);
    } catch (Exception ex) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat(decode(-9163, -22325));
        Date dt = sdf.parse(date);
        time = dt.getTime();
      } catch (ParseException pe) {
      }
    }
    pkgItem.setDate(time);
    pkgItem.setItemName(itemName);
    pkgItem.setDescription(desc);
    pkgItem.setCommitted(Boolean.parseBoolean(committed));
    pkgItem.setPathOnServer(pathOnServer);
    return pkgItem;
  }

  /**
   * Computes an integer based on the string specified.
   * 
   * @param instances
   *          the instance setting to evaluate.
   * @return the computed number of instances, or 0 if the string is null.
   */
  public static int computeInstancesBasedOnString(String instances) {
    int instanceCount = 0;
    int processors = Runtime.getRuntime().availableProcessors();
    if (instances != null) {
      String basevalUpper = instances.toUpperCase();
      if (basevalUpper.contains(decode(-9126, -19788))) {
        int multiple = 1;
        if (basevalUpper.contains(EMPTY_STRING))
          multiple = Integer.parseInt(instances.substring(decode(-9212, 10007)
              .length()
              + decode(-9095, 29005).length()
              + "_".length(), instances.length()
              - (EMPTY_SUFFIX.length() + "}".length())));
        instanceCount = processors * multiple;
      } else if (basevalUpper.contains(decode(-9151, 26372))
          || basevalUpper.contains(decode(-9141, 18396))) {
        instanceCount = Math.min(Math.max(MIN_PROCESSOR_INSTANCES,
            HardwareConfiguration.getInstance().getPhysicalProcessorCount()),
            MAX_AUTO_INSTANCES);
      } else {
        instanceCount = Integer.parseInt(instances);
      }
    }
    return instanceCount;
  }

  private static final String EMPTY_SUFFIX = "";
  private static final String SEPARATOR_UNDERSCORE = "_";
  private static final String EMPTY_STRING = "";
  private static final String PRELOADED_TOKEN;
  private static final String PRELOADED_LABEL;
  private static final String PRELOADED_NAME;
  private static final String PRELOADED_VALUE;
  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  static {
    String[] packedStrings = new String[117];
    int count = unpackStrings("", '\u000e', 18, packedStrings, 0);
    unpackStrings("", '\f', 71, packedStrings, count);
    ENCODED_STRINGS = packedStrings;
    DECODED_STRINGS = new String[117];
    PRELOADED_NAME = decode(-9158, 25786);
    PRELOADED_LABEL = decode(-9154, 25608);
    PRELOADED_TOKEN = decode(-9142, -14306);
    PRELOADED_VALUE = decode(-9149, -16222);
    ELEM_CLUSTERS = decode(-9101, 2028);
    ELEM_CLUSTER = decode(-9162, 8027);
    ELEM_CLUSTER_NAME = decode(-9104, 8482);
    ELEM_MACHINE_NAMES = decode(-9195, -27776);
    ELEM_CLUSTER_PROTOCOL = decode(-9100, 23085);
  }

  /*
   * Splits a packed string into length-prefixed segments, unmasks each one and
   * stores it in the target array starting at the given count. Returns the
   * count after the last stored segment.
   */
  private static int unpackStrings(String packed, int segmentLength, int key,
      String[] target, int count) {
    int position = -1;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength)
          .toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ padFor(index)));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      position += segmentLength;
      if (position >= packed.length())
        return count;
      segmentLength = packed.charAt(position);
    }
  }

  private static int padFor(int index) {
    switch (index % 7) {
    case 0:
      return 88;
    case 1:
      return 20;
    case 2:
      return 47;
    case 3:
      return 93;
    case 4:
      return 110;
    case 5:
      return 5;
    default:
      return 58;
    }
  }

  /*
   * Strings are kept encoded and decoded lazily on first use; the result is
   * cached per slot.
   */
  private static String decode(int id, int key) {
    int slot = (id ^ 0xffffdc18) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int shift = substitute(chars[0] & 0xff);
      int evenMask = (key & 0xff) - shift;
      if (evenMask < 0)
        evenMask += 256;
      int oddMask = ((key & 0xffff) >>> 8) - shift;
      if (oddMask < 0)
        oddMask += 256;
      for (int index = 0; index < chars.length; index++) {
        if (index % 2 == 0) {
          chars[index] = (char) (chars[index] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[index]) & 0xff;
        } else {
          chars[index] = (char) (chars[index] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[index]) & 0xff;
        }
      }
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  private static int substitute(int value) {
    switch (value) {
    case 0: return 65;
    case 1: return 137;
    case 2: return 202;
    case 3: return 190;
    case 4: return 167;
    case 5: return 119;
    case 6: return 215;
    case 7: return 64;
    case 8: return 110;
    case 9: return 154;
    case 10: return 210;
    case 11: return 112;
    case 12: return 214;
    case 13: return 16;
    case 14: return 240;
    case 15: return 145;
    case 16: return 29;
    case 17: return 134;
    case 18: return 124;
    case 19: return 127;
    case 20: return 125;
    case 21: return 123;
    case 22: return 83;
    case 23: return 166;
    case 24: return 156;
    case 25: return 180;
    case 26: return 4;
    case 27: return 226;
    case 28: return 143;
    case 29: return 175;
    case 30: return 201;
    case 31: return 227;
    case 32: return 232;
    case 33: return 85;
    case 34: return 105;
    case 35: return 159;
    case 36: return 229;
    case 37: return 233;
    case 38: return 250;
    case 39: return 187;
    case 40: return 111;
    case 41: return 151;
    case 42: return 136;
    case 43: return 255;
    case 44: return 58;
    case 45: return 59;
    case 46: return 126;
    case 47: return 221;
    case 48: return 24;
    case 49: return 183;
    case 50: return 37;
    case 51: return 72;
    case 52: return 7;
    case 53: return 71;
    case 54: return 12;
    case 55: return 174;
    case 56: return 158;
    case 57: return 160;
    case 58: return 21;
    case 59: return 228;
    case 60: return 130;
    case 61: return 54;
    case 62: return 192;
    case 63: return 31;
    case 64: return 15;
    case 65: return 60;
    case 66: return 142;
    case 67: return 78;
    case 68: return 152;
    case 69: return 115;
    case 70: return 36;
    case 71: return 48;
    case 72: return 242;
    case 73: return 81;
    case 74: return 129;
    case 75: return 91;
    case 76: return 9;
    case 77: return 161;
    case 78: return 121;
    case 79: return 74;
    case 80: return 10;
    case 81: return 89;
    case 82: return 25;
    case 83: return 120;
    case 84: return 22;
    case 85: return 244;
    case 86: return 106;
    case 87: return 248;
    case 88: return 133;
    case 89: return 225;
    case 90: return 66;
    case 91: return 148;
    case 92: return 213;
    case 93: return 236;
    case 94: return 196;
    case 95: return 114;
    case 96: return 141;
    case 97: return 45;
    case 98: return 179;
    case 99: return 82;
    case 100: return 149;
    case 101: return 1;
    case 102: return 100;
    case 103: return 97;
    case 104: return 203;
    case 105: return 50;
    case 106: return 61;
    case 107: return 239;
    case 108: return 8;
    case 109: return 235;
    case 110: return 113;
    case 111: return 231;
    case 112: return 206;
    case 113: return 205;
    case 114: return 178;
    case 115: return 3;
    case 116: return 92;
    case 117: return 135;
    case 118: return 39;
    case 119: return 191;
    case 120: return 33;
    case 121: return 14;
    case 122: return 172;
    case 123: return 117;
    case 124: return 18;
    case 125: return 249;
    case 126: return 146;
    case 127: return 75;
    case 128: return 241;
    case 129: return 102;
    case 130: return 51;
    case 131: return 69;
    case 132: return 90;
    case 133: return 11;
    case 134: return 84;
    case 135: return 98;
    case 136: return 251;
    case 137: return 109;
    case 138: return 67;
    case 139: return 216;
    case 140: return 108;
    case 141: return 188;
    case 142: return 171;
    case 143: return 155;
    case 144: return 230;
    case 145: return 197;
    case 146: return 254;
    case 147: return 96;
    case 148: return 131;
    case 149: return 13;
    case 150: return 103;
    case 151: return 68;
    case 152: return 107;
    case 153: return 163;
    case 154: return 62;
    case 155: return 19;
    case 156: return 40;
    case 157: return 222;
    case 158: return 23;
    case 159: return 252;
    case 160: return 224;
    case 161: return 70;
    case 162: return 56;
    case 163: return 219;
    case 164: return 164;
    case 165: return 218;
    case 166: return 170;
    case 167: return 32;
    case 168: return 17;
    case 169: return 189;
    case 170: return 165;
    case 171: return 116;
    case 172: return 118;
    case 173: return 28;
    case 174: return 247;
    case 175: return 177;
    case 176: return 184;
    case 177: return 132;
    case 178: return 5;
    case 179: return 30;
    case 180: return 38;
    case 181: return 150;
    case 182: return 238;
    case 183: return 199;
    case 184: return 243;
    case 185: return 234;
    case 186: return 138;
    case 187: return 104;
    case 188: return 217;
    case 189: return 204;
    case 190: return 208;
    case 191: return 237;
    case 192: return 44;
    case 193: return 122;
    case 194: return 245;
    case 195: return 34;
    case 196: return 194;
    case 197: return 27;
    case 198: return 26;
    case 199: return 200;
    case 200: return 128;
    case 201: return 157;
    case 202: return 63;
    case 203: return 162;
    case 204: return 20;
    case 205: return 87;
    case 206: return 55;
    case 207: return 144;
    case 208: return 99;
    case 209: return 220;
    case 210: return 186;
    case 211: return 246;
    case 212: return 140;
    case 213: return 181;
    case 214: return 209;
    case 215: return 95;
    case 216: return 93;
    case 217: return 47;
    case 218: return 147;
    case 219: return 77;
    case 220: return 195;
    case 221: return 41;
    case 222: return 193;
    case 223: return 6;
    case 224: return 73;
    case 225: return 168;
    case 226: return 2;
    case 227: return 176;
    case 228: return 76;
    case 229: return 52;
    case 230: return 94;
    case 231: return 169;
    case 232: return 57;
    case 233: return 207;
    case 234: return 185;
    case 235: return 43;
    case 236: return 223;
    case 237: return 53;
    case 238: return 173;
    case 239: return 35;
    case 240: return 42;
    case 241: return 182;
    case 242: return 211;
    case 243: return 79;
    case 244: return 80;
    case 245: return 86;
    case 246: return 88;
    case 247: return 253;
    case 248: return 0;
    case 249: return 139;
    case 250: return 212;
    case 251: return 101;
    case 252: return 49;
    case 253: return 198;
    case 254: return 153;
    default: return 46;
    }
  }
}
