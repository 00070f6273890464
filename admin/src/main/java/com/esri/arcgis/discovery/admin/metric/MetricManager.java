/*
 * Manages stored metric definitions and builds metric reports from collected statistics. Create,
 * update and delete calls go through the config store and hold a per-metric lock taken with a
 * timeout read from admin properties in the constructor. getMetricReport turns a metric's time
 * window into a span and buckets, then merges data from usage, instance and lifecycle statistics
 * readers into one MetricReport. Statistics settings are saved to the config store first and then
 * pushed to every machine in parallel; machines that fail are flagged for synchronization. The
 * store methods need initialize to have run first, because they use the configStore field it sets.
 */
package com.esri.arcgis.discovery.admin.metric;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AdminProperties;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.ResourceManager;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.store.ConfigStoreFactory;
import com.esri.arcgis.discovery.admin.util.AdminTokenUtil;
import com.esri.arcgis.discovery.admin.util.CallableUtil;
import com.esri.arcgis.discovery.logging.Level;
import com.esri.arcgis.discovery.logging.LogConfig;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.logging.impl.LogService;
import com.esri.arcgis.discovery.logging.impl.LogServiceMXBean;
import com.esri.arcgis.discovery.statistics.Filter;
import com.esri.arcgis.discovery.statistics.StatConfig;
import com.esri.arcgis.discovery.statistics.StatType;
import com.esri.arcgis.discovery.statistics.StatisticsReader;
import com.esri.arcgis.discovery.statistics.StatisticsStore;
import com.esri.arcgis.discovery.util.AGSIPUtil;
import com.esri.arcgis.discovery.util.Args;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Used as a single shared instance through getInstance; each store call uses the configStore
 * field, which stays null until initialize runs.
 */
public class MetricManager implements ResourceManager{
	private ConfigStore configStore = null;
    private Logger logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(),PathFinder.getEtcDir(false),PathFinder.getDefaultStatsDir());
    /**
     * Lock wait in milliseconds; the property value is in minutes, so a value of 5 gives 5 * 60 *
     * 1000 = 300,000.
     */
    private long lockTimeoutMillis;
    private String sitePassword;
    private String setting;

    // scrambled string table, decoded lazily by decodeString
    private static final String[] encodedStrings;
    /**
     * Cache filled by decodeString, one slot per entry of encodedStrings, so each entry is decoded
     * at most once and then served from here.
     */
    private static final String[] decodedStrings;

    // substitution table used to derive the per-string keys in decodeString
    private static final int[] decodeShifts = {
        5, 39, 170, 233, 17, 208, 128, 199, 164, 154, 187, 124, 43, 186, 196, 184,
        221, 126, 80, 112, 237, 136, 255, 55, 236, 88, 38, 215, 241, 36, 102, 12,
        140, 203, 192, 249, 96, 86, 118, 109, 71, 22, 142, 42, 239, 37, 254, 11,
        129, 166, 15, 87, 211, 108, 61, 65, 197, 24, 19, 224, 115, 250, 119, 149,
        120, 64, 209, 141, 4, 230, 28, 227, 85, 179, 67, 174, 122, 103, 52, 23,
        70, 248, 56, 147, 246, 40, 2, 159, 74, 18, 31, 226, 169, 238, 190, 173,
        100, 58, 89, 34, 195, 225, 104, 152, 139, 48, 134, 182, 150, 183, 54, 234,
        229, 188, 16, 75, 168, 57, 77, 33, 106, 83, 94, 138, 180, 133, 130, 144,
        30, 51, 105, 1, 137, 90, 127, 146, 78, 44, 35, 84, 73, 213, 219, 220,
        0, 193, 7, 148, 79, 98, 131, 155, 157, 113, 93, 32, 216, 123, 101, 202,
        50, 20, 145, 81, 66, 21, 177, 253, 252, 116, 207, 121, 189, 8, 60, 14,
        143, 91, 63, 27, 242, 200, 191, 151, 107, 45, 218, 95, 72, 114, 76, 10,
        110, 158, 228, 25, 175, 240, 210, 132, 247, 244, 171, 29, 41, 3, 231, 222,
        185, 214, 245, 69, 62, 92, 165, 9, 161, 160, 223, 201, 135, 204, 206, 49,
        194, 6, 68, 181, 26, 53, 111, 205, 176, 125, 117, 82, 212, 156, 99, 178,
        162, 235, 46, 97, 167, 13, 153, 59, 47, 243, 217, 251, 198, 172, 232, 163
    };

    static {
        // the table is stored as two blocks of length-prefixed segments, each scrambled with its own key
        String[] strings = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each segment's length is read from the character just after the previous segment; only
        // the first segment of each block has its length set here.
        int segmentLength = '\t';
        int position = -1;
        int key = 4;
        boolean secondBlock = false;
        while (true) {
            position++;
            strings[count++] = unscramble(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            // While characters remain in the block, the character at position is the next
            // segment's length and the loop skips past it.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block is used up the loop restarts on the second block with a
            // different key; when the second block ends the loop stops.
            data = "";
            dataLength = data.length();
            segmentLength = '\t';
            position = -1;
            key = 110;
            secondBlock = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[28];
    }
    
    /**
     * Must run before any method that touches the store; it keeps the given store and reads the
     * site password from it.
     */
    @Override
	public void initialize(ConfigStore configStore, SiteManager siteManager)
			throws AdminException {
        Args.checkForNull(configStore);

        this.configStore = configStore;
        this.sitePassword = configStore.getSitePassword();
	}   
    
    /**
     * Holder idiom: the shared instance is built only when getInstance first loads this class.
     */
    private static class InstanceHolder {
        private final static MetricManager INSTANCE = new MetricManager();
    }
    
    public static MetricManager getInstance() {       
        return InstanceHolder.INSTANCE;
    }
    
    public MetricManager() {
    	        
        // The property is parsed as a whole number of minutes; a non-numeric value makes
        // Long.parseLong throw and construction fails.
        lockTimeoutMillis = Long.parseLong(AdminProperties.get(decodeString(21382, -18340))) * 60l * 1000l;
        setting = AdminProperties.get(decodeString(21407, -6697));
    }
    
	@Override
	public void refresh(ConfigStore configStore) throws AdminException {	
    	
	}

	@Override
	public void cleanup() throws AdminException {
		
		// Deletes metrics one at a time; the first failure stops the loop, so later metrics stay
		// in the store, and the error is rethrown.
		try{
			Metric[] metrics = configStore.getAllMetrics();
			for (Metric metric : metrics)
				deleteMetric(metric.getMetricName());			
		}
		catch(AdminException e){
			logger.debug(e.getLocalizedMessage());
			throw e;
		}
		catch(Exception e){
			logger.debug(e.getLocalizedMessage());
			throw new AdminException(e);
		}
	}
	
	/**
	 * Holds the metric's lock while removing it; both known and unexpected failures are logged and
	 * surface as AdminException.
	 */
	public void deleteMetric(String name) throws AdminException{		
        Args.checkForNull(name);
        try {
             configStore.acquireMetricLock(name, lockTimeoutMillis);
             configStore.removeMetric(name); 
             logger.log(Level.INFO, AgsadminLogCode.METRIC_DELETE_SUCCEEDED.params(name));
        } catch (AdminException e) {
        	logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(name), e);
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_DELETE_FAILED.params(name), e);
            throw new AdminException(AgsadminLogCode.METRIC_DELETE_FAILED.params(name), e);
        } finally {
            // The lock is released whether the removal worked or not.
            if (configStore != null && name != null) {
                configStore.releaseMetricLock(name);
            }
        }
	}
	
	/**
     * Returns the ConfigStore this manager was initialized with.
     * @return the ConfigStore, or null if this manager is not initialized yet.
     */
    @Override
    public ConfigStore getConfigStore() {
        return configStore;
    }
    
    /**
     * Any store failure is logged and rethrown, with non-AdminException errors wrapped so callers
     * only see AdminException.
     */
    public Metric[] getAllMetrics() throws AdminException{
		try {
            return configStore.getAllMetrics();
        } 
		catch (AdminException e) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e);
            throw e;
        } 
		catch (Exception e) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e);
            throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_CLUSTER_CONFIGURATIONS, e);
        }
	}
    
    /**
     * Creation fails if a metric of the same name exists; every failure, AdminException included,
     * is wrapped in a new AdminException with the creation-failed code.
     */
    public void addMetric(Metric metric) throws AdminException{
    	try {             
            logger.log(Level.INFO, AgsadminLogCode.CREATING_METRIC.params(metric.getMetricName()));
            storeMetric(metric, true);
            logger.log(Level.INFO, AgsadminLogCode.METRIC_CREATED.params(metric.getMetricName()));
    	}
    	catch(Exception e){
            logger.log(Level.SEVERE, AgsadminLogCode.METRIC_CREATION_FAILED.params(metric.getMetricName()), e);
            throw new AdminException(AgsadminLogCode.METRIC_CREATION_FAILED.params(metric.getMetricName()), e);
    	}
    }
    
    /**
     * Shared write path that takes the metric lock before checking and writing, so the existence
     * check and the put happen under the same lock.
     */
    private void storeMetric(Metric metric, boolean rejectExisting)
	        throws Exception {
    	Args.checkForNull(metric);
    	
        try {            
            configStore.acquireMetricLock(metric.getMetricName(), lockTimeoutMillis);
            // With rejectExisting set, an existing name aborts the write; addMetric, the only
            // caller here, always passes true.
            if(rejectExisting && configStore.existsMetric(metric.getMetricName())){
            	final String message = AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()).message();
            	logger.log(Level.SEVERE, AgsadminLogCode.METRIC_ALREADY_EXISTS.params(metric.getMetricName()));
            	// This plain Exception is caught by the catch below and wrapped in AdminException,
            	// and the lock is still released.
            	throw new Exception(message);
            }
            configStore.putMetric(metric);            
        } catch (AdminException e) {
            throw e;
        } catch (Exception e) {
            throw new AdminException(e);
        } finally {        
           if (configStore != null && (metric.getMetricName() != null)) {
                configStore.releaseMetricLock(metric.getMetricName());
            }
        }
    }
	       
    public Metric getMetric(String metricName) throws AdminException{
    	Args.checkForNull(metricName);
        try {
            return configStore.getMetric(metricName);
        } 
        catch (AdminException e) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
            throw new AdminException(AgsadminLogCode.FAILED_TO_RETURN_METRIC_CONFIGURATION.params(metricName), e);
        }
	}
    
    /**
     * Turns a missing metric into an AdminException with the does-not-exist code rather than
     * returning null.
     */
    private Metric requireMetric(String name) throws AdminException {
        Metric metric = configStore.getMetric(name);
        if (metric == null) {
            throw new AdminException(AgsadminLogCode.METRIC_DOES_NOT_EXIST.params(name).message());
        }
        return metric;
    }
    
    /**
     * Copies every field of newmetric onto existingmetric, including the name, and stores the
     * result; existingmetric is changed in place even if the later store write fails.
     */
    public void updateMetric(Metric existingmetric, Metric newmetric) throws AdminException{
    	String name = newmetric.getMetricName();
	    try {
            // The existence check uses the old name, while the lock and the stored record use the
            // new name.
            requireMetric(existingmetric.getMetricName());
            existingmetric.setName(name);
            existingmetric.setSince(newmetric.getSince());
            existingmetric.setDateRange(newmetric.getDateFrom(), newmetric.getDateTo());
            existingmetric.setAggregationInterval(newmetric.getAggregationInterval());
            existingmetric.setMetadata(newmetric.getMetadata());
            existingmetric.setMetricQueries(newmetric.getMetricQueries());
            existingmetric.setJson(newmetric.getJson());
            
            // The lock is taken only after the fields are copied; the finally block releases the
            // lock on the new name on every exit path.
            configStore.acquireMetricLock(name, lockTimeoutMillis);
            configStore.putMetric(existingmetric);  
            logger.log(Level.INFO, AgsadminLogCode.METRIC_EDIT_SUCCEEDED.params(name));
	    } 
	    catch (AdminException e) {
	       logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(name), e);
	       throw e;
	    } 
	    catch (Exception e) {
	       logger.log(Level.SEVERE, AgsadminLogCode.METRIC_EDIT_FAILED.params(name), e);
	       throw new AdminException(AgsadminLogCode.METRIC_EDIT_FAILED.params(name), e);
	    } 
	    finally {
            if (configStore != null && (name != null)) {
                configStore.releaseMetricLock(name);
            }
        }
	}
	   
	/**
	 * Starts from the logger's statistics settings and replaces them with the ones from the config
	 * store; a null stored value falls back to defaults in the standard statistics folder.
	 */
	public StatConfig getStatConfig() {
		LogConfig logConfig = logger.getConfig();	        
        StatConfig statconfig = logConfig.getStatConfig();
        try{
        	final ConfigStore configStore = ConfigStoreFactory.getConfigStore();
        	// This reads the store from ConfigStoreFactory, not the configStore field, so it works
        	// before initialize has run.
        	statconfig = configStore.getLogConfig().getStatConfig();
        	if(statconfig == null)
        		statconfig = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir());
        }
        catch(Exception e){
        	// On any failure the logger's settings are returned unchanged, which may be null.
        	logger.debug(decodeString(21389, 21346) + e.getLocalizedMessage());
        }
        return statconfig;
	}
	
	/**
	 * Saves the new statistics settings to the store, then has every returned machine apply them,
	 * the local one in process and the rest over the admin client.
	 */
	public void updateStatConfig(StatConfig stats) throws AdminException{
        ServerMachine[] machines = SiteManager.getInstance().getServerMachineManager().getNonSuspendedMachinesForChangeNotificationAndMarkSuspendedMachinesSyncTrue(decodeString(21380, 11738));

        ArrayList<ConfigUpdateTask> tasks = new ArrayList<ConfigUpdateTask>();       
        try { 
            // If saving fails the method throws before any machine is contacted, so no machine
            // gets settings that were not stored.
            ConfigStore configStore = ConfigStoreFactory.getConfigStore();
            LogConfig logConfig = logger.getConfig();	        
            logConfig.setStatConfig(stats);            
            configStore.putLogConfig(logConfig);
        } catch (Exception e) {                    
            AgsadminLogCode logCode = AgsadminLogCode.LOGSETTING_SAVE_FAIL;
            logger.log(Level.WARNING, logCode, e);
            throw new AdminException(logCode, e);
        }
        
        // The default stays in place when the local host name lookup fails; it decides which task
        // runs in process.
        String localHost = decodeString(21400, 21458); 
        try{
            localHost = AGSIPUtil.getFQLocalHost();
        }
        catch (Exception e){
            // ignore it
        }
        
        // One task per machine; an empty machine list skips the parallel step entirely.
        for (ServerMachine machine : machines){
	        ConfigUpdateTask task = new ConfigUpdateTask(machine, stats, localHost);
	        tasks.add(task);            
        }       
        
        if (tasks.size() > 0) {
            try {
                // All tasks run together with a 120-second limit.
                List<Future<ConfigUpdateTask>> futures = CallableUtil.execute(tasks, 120l, TimeUnit.SECONDS);
                for (Future<ConfigUpdateTask> future : futures) {
                    try {
                    	ConfigUpdateTask task = future.get();
                        Exception e = task.getException();                       
                        if(e != null){
                        	// A local failure is only logged, without the exception and without a
                        	// sync flag; a remote failure is logged with its cause and the machine
                        	// is flagged to synchronize later.
                        	if(task.machineName.equalsIgnoreCase(localHost)){
                        		logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName));
                        	}
                        	else{
	                            logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName), task.getException());
	                            //enable sync flag
	                            SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true, task.machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(task.machineName).message()+task.getException());
                        	}
                        }
                    } catch (Exception e) {
                        // the task timed out or was cancelled: handled as a failed task
                        String machineName = tasks.get(futures.indexOf(future)).machineName;
                        // The machine name is found by position, which relies on the futures list
                        // being in the same order as tasks.
                        logger.log(Level.WARNING, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName), e);
                        if(!machineName.equalsIgnoreCase(localHost)){
                            SiteManager.getInstance().getServerMachineManager().setSynchronizeFlag(true, machineName, AgsadminLogCode.FAILED_TO_UPDATE_LOG_SETTINGS.params(machineName).message()+e);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Interruption is logged and not rethrown; futures not yet examined are left
                // unchecked and no sync flags are set for them.
                logger.log(Level.WARNING, AgsadminLogCode.LOG_CONFIG_UDPATE_INTERRUPTED, e);
            }
        }
		
	}
	
	/**
	 * Applies the settings to this process only: it updates the logger's config and hands it to
	 * the log service bean; if the bean is not found it logs and returns without error.
	 */
	public void updateStatConfigLocal(StatConfig stats) throws AdminException{
        LogConfig logConfig = logger.getConfig();            
        logConfig.setStatConfig(stats);
        LogServiceMXBean logService = LogService.getLogServiceMXBean(PathFinder.getEtcDir(false));
        // The bean is looked up from the etc folder each time rather than held.
        if (logService != null) {
            logService.configure(logConfig);
        } else {
            logger.log(Level.SEVERE, AgsadminLogCode.LOG_SERVICE_INACCESSIBLE);
        }
	}
	
	/**
	 * One unit of work in updateStatConfig; it returns itself so the future carries both the
	 * machine name and any failure.
	 */
	private class ConfigUpdateTask implements Callable<ConfigUpdateTask> {
		private String machineName;
        private StatConfig statConfig;
        private Exception exception = null;
        private String localHost;
        /**
         * Prefix for the debug line written before a remote machine is contacted, built once in
         * the static block below.
         */
        private final static String logPrefix;

        static {
            // the first character is processed before the length check
            int[] mask = {77, 121, 84, 33, 98, 33, 52};
            char[] chars = "".toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (47 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            logPrefix = new String(chars).intern();
        }

        /**
         * Keeps only the machine name; the machine object itself is not held.
         */
        ConfigUpdateTask(ServerMachine machine, StatConfig statConfig, String localhost) {
            machineName = machine.getMachineName();
            this.statConfig = statConfig;
            localHost = localhost;
        }

        public Exception getException() {
            return exception;
        }
        
        /**
         * Never throws: any failure, including a null client from createAdminClient, is stored in
         * exception for updateStatConfig to inspect.
         */
        @Override
        public ConfigUpdateTask call() {
        	
            try {
            	if(machineName.equalsIgnoreCase(localHost))
            		updateStatConfigLocal(statConfig);
            	else{
	        		logger.debug(logPrefix + machineName);		        			
					// Builds a fresh client per call, with a newly generated admin token.
					AdminClient adminClient = createAdminClient(machineName);
					adminClient.updateStatsLocal(statConfig);
            	}
            } catch (Exception e) {
                exception = e;
            }

            return this;
        }
    }
	
	/**
	 * Returns null when the site is not configured, so callers must handle a null client.
	 */
	private AdminClient createAdminClient(String machineName) throws Exception {
        AdminClient client = null;
        SiteManager smgr = SiteManager.getInstance();
        if(smgr.isSiteConfigured()){
        	ServerMachine machine = smgr.getServerMachineManager().getServerMachine(machineName);
        	client = new AdminClient(machine.getAdminURL(), AdminTokenUtil.generateAdminToken(ConfigStoreFactory.getConfigStore()));
        }
        return client;
    }
	
	/**
	 * Picks the statistics folder, preferring the configured one over the default, and opens a
	 * store in a fixed subfolder of it.
	 */
	private StatisticsStore createStatisticsStore() {		
		StatConfig statsConfig = StatConfig.defaultStatConfig(PathFinder.getDefaultStatsDir());
		String statsDir = statsConfig.getStatisticsDir();
		// getStatConfig can return null, which keeps the default folder chosen above.
		statsConfig = getStatConfig();
		if(statsConfig != null) statsDir = statsConfig.getStatisticsDir();		
		try{
			StatisticsStore statsStore = new StatisticsStore(statsDir + File.separator + decodeString(21383, 7623));
			statsStore.setLogger(logger);
			return statsStore;
		}
		catch(Exception e){
			String message = decodeString(21404, -26199);
			logger.debug(message);
			throw new RuntimeException(message);
		}
	}
	
	   /**
	    * Builds a report for one metric: picks a time span and bucket size from the metric's
	    * window, then fills the report from each matching kind of statistics reader, keeping only
	    * machines the filter allows.
	    */
	   public MetricReport getMetricReport(Metric metric, Filter filter) throws Exception{
		    try {
			   Args.checkForNull(decodeString(21391, 22325), metric);
			   Args.checkForNull(decodeString(21378, -20915), filter);
			   
			   TimeSpan span = null;
			   int grain = 60; // bucket size in minutes
			   
			   // A sampling interval of zero makes the division below throw, and the outer catch
			   // turns it into AdminException.
			   int samplingInterval = getStatConfig().getSamplingInterval();
			   long samplingInMS = samplingInterval * 60 * 1000;
			   // Rounds now down to a sampling boundary; with a 5-minute interval (300,000 ms) a
			   // time of 1,000,123,456 ms becomes 3,333 * 300,000 = 999,900,000.
			   long current = (long)Math.floor((System.currentTimeMillis() / samplingInMS)) * samplingInMS;
			   String since = metric.getSince();
			   // The five fixed windows end at current and last 1 hour, 1 day, 7 days, 30 days and
			   // 365 days in milliseconds, with buckets of 5, 30, 240, 1440 and 10080 minutes.
			   if (since.equals(decodeString(21398, -11722))) {
				   span = new TimeSpan(current - 3600000, current);
				   grain = 5;
			   } else if (since.equals(decodeString(21397, 13850))) {
				   span = new TimeSpan(current - 86400000, current);
				   grain = 30;
			   } else if (since.equals(decodeString(21390, -1601))) {
				   span = new TimeSpan(current - 604800000, current);
				   grain = 240;
			   } else if (since.equals(decodeString(21381, 9291))) {
				   span = new TimeSpan(current - 2592000000L, current);
				   grain = 1440;
			   } else if (since.equals(decodeString(21376, -31544))) {
				   span = new TimeSpan(current - 31536000000L, current);
				   grain = 10080;
			   } else if (since.equals(decodeString(21406, -894))) {
				   // A custom range picks the bucket from its length: a 3-day range of 259,200,000
				   // ms is not below one day but is below seven, so grain is 240.
				   span = new TimeSpan(metric.getDateFrom(), metric.getDateTo());
				   if(span.size() < 1000 * 60 * 60)
					   grain = 5;
				   else if(span.size() < 1000 * 60 * 60 * 24)
					   grain = 30;
				   else if(span.size() < 1000 * 60 * 60 * 24 * 7)
					   grain = 240;
				   else if(span.size() < 1000L * 60 * 60 * 24 * 30)
					   grain = 1440;
				   else
					   grain = 10080;
			   } else {
				   throw new AdminException(decodeString(21386, -5613) + metric.getMetricName() + decodeString(21405, -24678));
			   }			   
			   
			   // aggregation is prioritized on custom override
			   int aggregation = metric.getAggregationInterval();
			   // A value of -1 means no override; any other value replaces the window's bucket
			   // size.
			   if(aggregation != -1 ) grain = aggregation;
			   
			   // Buckets are never finer than sampling: an override of 1 with a 5-minute interval
			   // gives 5.
			   if(grain < samplingInterval) grain = samplingInterval;
			   TimeSpan [] buckets = span.splitByMinutes(grain);
			   
			   // determine whether to return 1 pt / query 
			   Set<String> sources = new HashSet<String>();
			   Set<String> types = new HashSet<String>();
			   
			   // The sources and metric types of all queries are pooled into two sets, with
			   // duplicates removed, so every reader is asked about all of them at once.
			   MetricQuery [] queries = metric.getMetricQueries();
			   for(MetricQuery query : queries){
				   String [] resourceArray = query.resources;
				   String [] typeArray = query.metrictypes;
				   
				   sources.addAll(Arrays.asList(resourceArray));
				   types.addAll(Arrays.asList(typeArray));
			   }
			   
			   if(types.contains(decodeString(21401, -982))) buckets = new TimeSpan [] {span}; 
			   
			   MetricReport report = new MetricReport(sources, buckets, metric);
			   StatisticsStore statsStorage = createStatisticsStore();
			   HashMap machineData = null;
			   // Usage readers are read when any type has the usage prefix tested in hasUsageType.
			   boolean hasUsageStat = hasUsageType(types);
			   if(hasUsageStat){
				   List<StatisticsReader> readers = statsStorage.getReaders(StatType.USAGE_STAT);
				   for(StatisticsReader r : readers){
					   // Readers whose time range misses the span are skipped, and so are machines
					   // left out by a non-empty filter; an empty machine filter accepts every
					   // machine.
					   if(!r.getTimeSpan().overlaps(span)) continue;
					   if(!filter.getMachineNames().isEmpty() && !filter.getMachineNames().contains(r.getMachineName())) continue;
						   
					   machineData = r.getData(sources, buckets);
					   if(machineData == null) continue;
					   report.addMachineData(machineData);
				   }
			   }
			   
			   if(types.contains(decodeString(21384, 329)) 
					   || types.contains(decodeString(21379, -17291))){
				   List<StatisticsReader> readers = statsStorage.getReaders(StatType.INSTANCE_STAT);
				   for(StatisticsReader r : readers){
					   if(!r.getTimeSpan().overlaps(span)) continue;
					   if(!filter.getMachineNames().isEmpty() && !filter.getMachineNames().contains(r.getMachineName())) continue;
					   
					   machineData = r.getData(sources, buckets);
					   if(machineData == null) continue;
					   report.addMachineData(machineData);
				   }
			   }
			   
			   // Lifecycle data is read only for sources with the service prefix, and these
			   // readers are not filtered by time or machine.
			   if(types.contains(decodeString(21399, 7175)) 
					   || types.contains(decodeString(21377, -11509))){
				   Set<String> serviceSources = new HashSet<String>();
				   for(String source : sources){
					   if(source.startsWith(decodeString(21403, 32213)))
						   serviceSources.add(source);
				   }
				   if(serviceSources.size() != 0){
					   List<StatisticsReader> readers = statsStorage.getReaders(StatType.LIFECYCLE_STAT);
					   for(StatisticsReader r : readers){
						   HashMap metadata = r.getLifecycleData(serviceSources);
						   if(metadata == null) continue;
						   report.addMachineLifecycleData(metadata);
						   
					   }
				   }
				   
				   // Sorting runs after lifecycle data is added, even when no service source
				   // matched.
				   report.sort();
			   }
			   
			   if(types.contains(decodeString(21402, 12711))){
				   // This type must be the only one requested; mixing it with any other type
				   // aborts the report.
				   if(types.size() > 1) throw new AdminException(decodeString(21388, 27833));
				   
				   Set<String> serviceYears = new HashSet<String>();	
				   for(String source : sources){
					   if(source.startsWith(decodeString(21396, 31368))
							   && source.endsWith(""))
						   serviceYears.add(source);
				   }
				   
				   // Lifecycle readers are read only when at least one source matched the prefix.
				   if(serviceYears.size() != 0){
					   List<StatisticsReader> readers = statsStorage.getReaders(StatType.LIFECYCLE_STAT);
					   for(StatisticsReader r : readers){
						   HashMap metadata = r.getLifecycleData(serviceYears);
						   if(metadata == null) continue;
						   report.addMachineLifecycleData(metadata);
					   }
				   }
				   
				   report.sort();
			   }
			   
			  return report;
		    }
			catch(Exception e){
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					logger.log(Level.WARNING,AgsadminLogCode.METRIC_GATHERING_FAILED.params(e.getMessage()), e);			
					throw new AdminException(decodeString(21385, -23989) + sw.toString(), e);
			}
	   }
	   
	   /**
	    * True when at least one type starts with the usage prefix; an empty set gives false.
	    */
	   private boolean hasUsageType(Set<String> types){
		   for(String t : types)
			   if(t.startsWith(decodeString(21387, -1462)))
				   return true;			   
		   return  false;
	   }

	   // unscrambles one segment of the string table; the first character is processed before the length check
	   private static String unscramble(String segment, int key) {
		   // Each character is XORed with the key combined with a mask entry chosen by position
		   // modulo 7, so the mask repeats every seven characters.
		   int[] mask = {78, 65, 36, 82, 49, 61, 77};
		   char[] chars = segment.toCharArray();
		   int index = 0;
		   do {
			   chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
			   index++;
		   } while (index < chars.length);
		   // Interning makes equal results share one String instance.
		   return new String(chars).intern();
	   }

	   // decodes and caches an entry of the string table; seed supplies the keys for even and odd positions
	   private static String decodeString(int id, int seed) {
		   // The id is XORed with a constant and kept to 16 bits to select the table slot; the
		   // seed only supplies keys and does not pick the slot.
		   int index = (id ^ 0x538e) & 0xffff;
		   if (decodedStrings[index] == null) {
			   char[] chars = encodedStrings[index].toCharArray();
			   // The low byte of the first character picks a shift from decodeShifts, which is
			   // subtracted from both keys.
			   int shift = decodeShifts[chars[0] & 0xff];
			   // Keys wrap into 0..255; for example a seed low byte of 10 with a shift of 20 gives
			   // -10, corrected to 246.
			   int evenKey = (seed & 0xff) - shift;
			   if (evenKey < 0) {
				   evenKey += 256;
			   }
			   // The odd key comes from the seed's second byte, so even and odd positions are
			   // decoded with separate keys.
			   int oddKey = ((seed & 0xffff) >>> 8) - shift;
			   if (oddKey < 0) {
				   oddKey += 256;
			   }
			   // The first character is decoded as well, even though its raw value already picked
			   // the shift.
			   for (int i = 0; i < chars.length; i++) {
				   if (i % 2 == 0) {
					   chars[i] = (char) (chars[i] ^ evenKey);
					   // The key rotates right by 3 within 8 bits and mixes in the decoded
					   // character, so each position's key depends on all earlier ones of the same
					   // parity; for a key of 1 the rotation gives 32 before the XOR.
					   evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				   } else {
					   chars[i] = (char) (chars[i] ^ oddKey);
					   oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				   }
			   }
			   // The result is cached, so later calls with the same id return it without decoding
			   // again, whatever seed they pass.
			   decodedStrings[index] = new String(chars).intern();
		   }
		   return decodedStrings[index];
	   }
}
