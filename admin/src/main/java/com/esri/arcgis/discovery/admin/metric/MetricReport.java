/*
 * Collects per-service statistics for one metric across a fixed list of time slices and renders
 * them as JSON, CSV or HTML. The constructor allocates one statistics array per filtered service,
 * sized to the slice count. addMachineData folds each machine's per-slice statistics into those
 * arrays, and addMachineLifecycleData merges lifecycle events that getRunningInterval scans to
 * decide whether a service ran in a slice. That scan reads events in list order, so calling sort()
 * after the merges changes its answers. All literal text, keys and type names come from
 * decodeString, which lazily unpacks entries of a static encoded table.
 */
package com.esri.arcgis.discovery.admin.metric;

import org.json.JSONArray;
import org.json.JSONObject;
import com.esri.arcgis.discovery.statistics.ServiceLifeTimeEvent;
import com.esri.arcgis.discovery.statistics.ServiceLifecycleEvents;
import com.esri.arcgis.discovery.statistics.ServiceStatistics;
import com.esri.arcgis.discovery.util.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Contains a Report of the metric being computed.
 */
public class MetricReport {

    /**
     * Maps each filtered service name to one ServiceStatistics slot per time slice, indexed like
     * timeSlices. Slots start null and stay null until addMachineData brings data for that service
     * and slice. Every renderer treats a null slot as no data for that interval. Only keys put
     * here by the constructor ever receive data.
     */
    HashMap<String, ServiceStatistics[]> consolidatedData = new HashMap<String, ServiceStatistics[]>();
    /**
     * Lifecycle events per service name, scanned by getRunningInterval. The constructor seeds an
     * empty entry for names matching a fixed prefix and suffix. addMachineLifecycleData adds
     * entries for any name it is given, so this map can hold services that have no statistics
     * array.
     */
    HashMap<String, ServiceLifecycleEvents> lifecycleEvents = new HashMap<String, ServiceLifecycleEvents>();

    /**
     * Report intervals in output order. Index i here matches index i of every statistics array in
     * consolidatedData, and each slice's start and end times bound the lifecycle scan.
     */
    TimeSpan[] timeSlices;

    /**
     * Source of the report name, the metadata and the queries. The resources and metric types in
     * those queries decide which columns or objects each renderer emits.
     */
    Metric metric;

    /**
     * Packed table filled once by the static initializer; each entry is still encoded and is
     * turned into text only by decodeString.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings; a slot is filled the first time decodeString asks for it
     * and is reused afterwards.
     */
    private static final String[] decodedStrings;

    static {
        // unpack the encoded string table in chunks, each prefixed by its length
        String[] strings = new String[56];
        // count is the next free slot in strings; each unpacked chunk takes one slot, in the order
        // the chunks appear.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // partLength is the length of the chunk about to be read; after the first chunk, each next
        // length is read from the character that follows the previous chunk.
        int partLength = 4;
        // position starts one before the data because the loop increments it before reading, which
        // also steps over each length character.
        int position = -1;
        // key is combined with a per-position mask to give the XOR value for each character; the
        // second block uses a different key.
        int key = 120;
        // secondBlock lets the loop switch data once and then stop when the second block runs out.
        boolean secondBlock = false;
        while (true) {
            position++;
            // Copies the current chunk into a char array so its characters can be rewritten in
            // place.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles every seven characters, so the character at position 7 of a
                // chunk uses the same mask as position 0.
                switch (charIndex % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // Each character is XORed with key ^ mask; for example, key 120 with mask 31 gives
                // 103 for positions 0, 7, 14 and so on.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Interning lets equal unpacked strings share one instance.
            strings[count++] = new String(chars).intern();
            // Moves position onto the character that holds the next chunk length.
            position += partLength;
            // While data remains, the length character is read and the loop continues with the
            // next chunk of the same block.
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            // The second block running out ends the unpacking.
            if (secondBlock) {
                break;
            }
            // Switches to the second block with its own starting chunk length and key; position is
            // reset to -1 for the same pre-increment reason as above.
            packed = "";
            packedLength = "".length();
            partLength = 3;
            position = -1;
            key = 2;
            secondBlock = true;
        }
        // Both tables are sized 56, so decodeString indexes the same range in each.
        encodedStrings = strings;
        decodedStrings = new String[56];
    }

    /**
     * Returns the live map the report fills, not a copy, so changes made through it show in every
     * later rendering.
     */
    public HashMap<String, ServiceStatistics[]> getConsolidatedData() {
        return consolidatedData;
    }

    /**
     * Returns the array that was passed to the constructor, which all renderers and the running
     * check index into.
     */
    public TimeSpan[] getTimeSlices() {
        return timeSlices;
    }

    public Metric getMetric() {
        return metric;
    }

    /**
     * Sets up an empty report. Every service in filteredServices gets a statistics array with one
     * null slot per time slice. Services whose names start with one fixed text and end with
     * another also get an empty lifecycle entry. timeSlices must not be null, as its length is
     * read at once; metric is stored as given and is first used when a renderer runs.
     */
    public MetricReport(Set<String> filteredServices, TimeSpan[] timeSlices,
                        Metric metric) {
        this.timeSlices = timeSlices;
        this.metric = metric;

        // The slice count fixes the length of every statistics array, which addMachineData relies
        // on when it copies slot by slot.
        int timeSlicesLength = timeSlices.length;

        // Only these names are ever accepted by addMachineData; data for any other service is
        // dropped there.
        for (String clusterService : filteredServices) {
            consolidatedData.put(clusterService, new ServiceStatistics[timeSlicesLength]);
        }

        for (String clusterService : filteredServices) {
            // Names passing both tests get a lifecycle entry up front, so getRunningInterval finds
            // an entry for them before any lifecycle data is merged. For an entry that stays
            // empty, the scan finds no event and reports not running.
            if (clusterService
                    .startsWith(decodeString(-29741, 3657))
                    && clusterService.endsWith(decodeString(-29722, 15035))) {
                lifecycleEvents.put(clusterService,
                        new ServiceLifecycleEvents());
            }
        }
    }

    /**
     * Builds a JSON object holding the metric name and metadata. When any service is tracked, it
     * also holds a slice end-time array and one array per query. Each query array holds one object
     * per resource and metric type pair whose resource has a statistics array. That object carries
     * the resource, the type and a value array with one entry per slice. Missing data becomes JSON
     * null, except where a running check supplies a value.
     */
    public JSONObject toJSON() {

        JSONObject retMetricObj = new JSONObject();

        retMetricObj.put(decodeString(-29697, 6442),
                metric.getMetricName());

        retMetricObj.put(decodeString(-29751, -18936), metric.getMetadata());

        // With no tracked services only the name and metadata are written; the time array and the
        // query arrays are left out entirely.
        if (consolidatedData != null && consolidatedData.size() > 0) {

            JSONArray timeArray = new JSONArray();
            if (timeSlices != null) {
                // create the time slice descriptor first
                for (int timeIndex = 0; timeIndex < timeSlices.length; timeIndex++) {
                    // Only the end time of each slice is written, as the raw long value; consumers
                    // pair value index i with index i of this array.
                    timeArray.put(timeSlices[timeIndex].endTime());
                }

                retMetricObj.put(decodeString(-29702, 10811),
                        timeArray);
            }

            // Holds one inner array per query, in query order, so the outer index matches the
            // metric's query list.
            JSONArray queryArray = new JSONArray();

            MetricQuery[] queries = metric.getMetricQueries();
            for (MetricQuery query : queries) {
                String[] resources = query.resources;

                String[] metrictypes = query.metrictypes;

                JSONArray resourceArray = new JSONArray();
                // Resources are the outer loop and types the inner one, so for resources a, b and
                // types x, y the objects come out as a-x, a-y, b-x, b-y.
                for (String resource : resources) {
                    for (String metricType : metrictypes) {

                        JSONObject metricObject = new JSONObject();

                        // A resource missing from consolidatedData was not among the filtered
                        // services. It gets no object at all, so a query array can be shorter than
                        // resources times types.
                        ServiceStatistics[] consolidatedResource = consolidatedData
                                .get(resource);

                        if (consolidatedResource != null) {
                            JSONArray valueArray = new JSONArray();
                            // One value per slice, in slice order; the loop bound is the array
                            // length, which the constructor set to the slice count.
                            for (int timeIndex = 0; timeIndex < consolidatedResource.length; timeIndex++) {
                                // A null metric type appends nothing for any slice, leaving its
                                // value array empty.
                                if (metricType != null) {

                                    // An empty slot means no machine sent data for this slice. The
                                    // one type that lists running services is exempt, because its
                                    // value comes from lifecycle data rather than the slot, so it
                                    // falls through to the branch chain below.
                                    if (consolidatedResource[timeIndex] == null && !metricType
                                            .equals(decodeString(-29711, -3320))) {
                                        boolean putNull = true;
                                        // For the two types tested here, a resource with the fixed
                                        // prefix is reported from its lifecycle events instead:
                                        // the running check gives 0 when the service counts as
                                        // running in the slice and null otherwise.
                                        if (metricType
                                                .equals(decodeString(-29710, -11299))
                                                || metricType
                                                .equals(decodeString(-29709, -14688))) {
                                            if (resource
                                                    .startsWith(decodeString(-29741, 3657))) {
                                                // The slice's own start and end bound the scan, so
                                                // each cell answers only for its interval.
                                                Integer duration = getRunningInterval(
                                                        resource,
                                                        timeSlices[timeIndex]
                                                                .startTime(),
                                                        timeSlices[timeIndex]
                                                                .endTime());


                                                if (duration == null) {
                                                    valueArray.put(JSONObject.NULL);
                                                } else {
                                                    valueArray.put(duration);
                                                }

                                                putNull = false;
                                            }
                                        }

                                        // Every other type, and any resource without the prefix,
                                        // gets JSON null, so the value array keeps exactly one
                                        // entry per slice.
                                        if (putNull) {
                                            valueArray.put(JSONObject.NULL);
                                        }
                                        // Skips the branch chain, which would dereference the null
                                        // slot.
                                        continue;
                                    }

                                    // The chain compares the type against fixed texts in order;
                                    // the first match decides the value, and any unmatched type
                                    // falls to the last branch.
                                    if (metricType.equals(decodeString(-29710, -11299))) {
                                        valueArray
                                                .put(consolidatedResource[timeIndex]
                                                        .getTotalRequests());
                                    } else if (metricType.equals(decodeString(-29704, -11526))) {
                                        valueArray
                                                .put(consolidatedResource[timeIndex]
                                                        .getFailedRequests());
                                    } else if (metricType.equals(decodeString(-29709, -14688))) {
                                        // Usage and wait timeouts are summed into one value; for
                                        // example, 3 usage and 2 wait timeouts give 5.
                                        valueArray
                                                .put(
                                                        consolidatedResource[timeIndex]
                                                                .getUsageTimedoutRequests() +
                                                                consolidatedResource[timeIndex]
                                                                        .getWaitTimedoutRequests());
                                    } else if (metricType.equals(decodeString(-29700, -25542))) {
                                        // A response statistic with count 0 holds no samples, so
                                        // null is written rather than whatever maximum the empty
                                        // statistic reports.
                                        if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                            // if there was no data in this interval, put null
                                            valueArray.put(JSONObject.NULL);
                                        } else {
                                            valueArray
                                                    .put(consolidatedResource[timeIndex]
                                                            .getResponseTimesStatistic()
                                                            .getMaximum());
                                        }
                                    } else if (metricType.equals(decodeString(-29757, -1744))) {
                                        // Same count check as for the maximum, so average() is
                                        // only read from a statistic that has samples.
                                        if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                            // if there was no data in this interval, put null
                                            valueArray.put(JSONObject.NULL);
                                        } else {
                                            valueArray
                                                    .put(consolidatedResource[timeIndex]
                                                            .getResponseTimesStatistic()
                                                            .average());
                                        }
                                    } else if (metricType.equals(decodeString(-29754, -20836))) {
                                        // The running-instances maximum is cast to int so the cell
                                        // holds an integer.
                                        valueArray
                                                .put((int) consolidatedResource[timeIndex]
                                                        .getRunningInstancesStatistic().getMaximum());
                                    } else if (metricType.equals(decodeString(-29721, -22493))) {
                                        // The average is written as returned, without the int cast
                                        // used for the maximum.
                                        valueArray
                                                .put(consolidatedResource[timeIndex]
                                                        .getRunningInstancesStatistic().average());
                                    } else if (metricType.equals(decodeString(-29711, -3320))) {
                                        // The cell is a nested array of service names running in
                                        // this slice, taken from lifecycle data rather than from
                                        // this resource's statistics.
                                        JSONArray runningList = new JSONArray();
                                        String[] running = listRunningServices(timeIndex);
                                        for (String runningItem : running) {
                                            runningList.put(runningItem);
                                        }
                                        valueArray.put(runningList);
                                    } else {
                                        // An unrecognised type writes a fixed prefix followed by
                                        // the type text into the cell instead of failing.
                                        valueArray
                                                .put(decodeString(-29727, -22499)
                                                        + metricType);
                                    }
                                }
                            }

                            // The object is built only after all slices are filled, so it always
                            // carries the complete value array.
                            metricObject.put(decodeString(-29737, 9485),
                                    resource);
                            metricObject.put(decodeString(-29726, -9288), metricType);
                            metricObject.put(decodeString(-29723, -20342),
                                    valueArray);

                            resourceArray.put(metricObject);
                        }

                    }
                }
                // Each query adds its array even when it is empty, so the outer array length
                // equals the number of queries.
                queryArray.put(resourceArray);
            }

            // The query arrays are attached last, after the time array, under their own fixed key.
            retMetricObj.put(decodeString(-29712, -29430), queryArray);
        }
        return retMetricObj;
    }

    /**
     * Builds a text table. A header line lists type and resource pairs. Then comes one row per
     * slice, starting with the slice end time formatted by the pattern below, followed by cell
     * text for each resource and type pair. Where toJSON writes null, this writes nothing for that
     * cell. Returns an empty string when no service is tracked.
     */
    public String toCSV() {

        // A new SimpleDateFormat is made on each call and kept local, so no formatter instance is
        // shared between calls.
        SimpleDateFormat sdf = new SimpleDateFormat(
                decodeString(-29730, 8554));

        StringBuffer result = new StringBuffer("");

        // Same gate as toJSON: with no tracked services nothing at all is written, not even the
        // header.
        if (consolidatedData != null && consolidatedData.size() > 0) {

            result.append(decodeString(-29744, -29432));

            MetricQuery[] queries = metric.getMetricQueries();
            for (MetricQuery query : queries) {
                String[] resources = query.resources;
                String[] metrictypes = query.metrictypes;
                for (String resource : resources) {

                    for (String metricType : metrictypes) {
                        // Header entries follow the same query, resource and type order as the row
                        // cells below, joining each type and resource with a fixed separator.
                        result.append(""
                                + metricType
                                + decodeString(-29745, 4935)
                                + resource);
                    }

                }
            }

            // Without time slices only the header is produced, and the trailing text is not
            // appended.
            if (timeSlices != null) {
                for (int timeIndex = 0; timeIndex < timeSlices.length; timeIndex++) {

                    result.append(decodeString(-29705, -10340));
                    // Unlike the JSON and HTML outputs, the end time is shown as a date, formatted
                    // in the default time zone.
                    result.append(sdf.format(new Date(timeSlices[timeIndex]
                            .endTime())));

                    for (MetricQuery query : queries) {

                        String[] resources = query.resources;
                        String[] metrictypes = query.metrictypes;

                        for (String resource : resources) {

                            for (String metricType : metrictypes) {
                                result.append("");

                                ServiceStatistics[] consolidatedResource = consolidatedData
                                        .get(resource);
                                // Resources outside consolidatedData produce no cell text in any
                                // row.
                                if (consolidatedResource != null) {

                                    // Empty-slot handling mirrors toJSON, but a missing value
                                    // writes nothing instead of null.
                                    if (consolidatedResource[timeIndex] == null && !metricType
                                            .equals(decodeString(-29711, -3320))) {
                                        if (metricType
                                                .equals(decodeString(-29710, -11299))
                                                || metricType
                                                .equals(decodeString(-29709, -14688))) {
                                            if (resource
                                                    .startsWith(decodeString(-29741, 3657))) {
                                                // Only a running service adds 0 to the row; when the
                                                // check returns null, the cell stays empty.
                                                Integer duration = getRunningInterval(
                                                        resource,
                                                        timeSlices[timeIndex]
                                                                .startTime(),
                                                        timeSlices[timeIndex]
                                                                .endTime());

                                                if (duration != null) {
                                                    result.append(duration);
                                                }
                                            }
                                        }

                                        // continue skips the branch chain, so the null slot is
                                        // never read.
                                        continue;
                                    }

                                    if (metricType.equals(decodeString(-29710, -11299))) {
                                        result.append(consolidatedResource[timeIndex]
                                                .getTotalRequests());
                                    } else if (metricType.equals(decodeString(-29704, -11526))) {
                                        result.append(consolidatedResource[timeIndex]
                                                .getFailedRequests());
                                    } else if (metricType.equals(decodeString(-29709, -14688))) {
                                        result.append(consolidatedResource[timeIndex]
                                                .getUsageTimedoutRequests() +
                                                consolidatedResource[timeIndex]
                                                        .getWaitTimedoutRequests());
                                    } else if (metricType.equals(decodeString(-29700, -25542))) {
                                        // With no response samples the cell is left empty;
                                        // continue moves on to the next type.
                                        if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                            // if there was no data in this interval, put empty string
                                            continue;
                                        }
                                        result.append(consolidatedResource[timeIndex]
                                                .getResponseTimesStatistic().getMaximum());
                                    } else if (metricType.equals(decodeString(-29757, -1744))) {
                                        // Same empty-statistic rule as for the maximum, so
                                        // average() is only read when samples exist.
                                        if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                            // if there was no data in this interval, put empty string
                                            continue;
                                        }

                                        result.append(consolidatedResource[timeIndex]
                                                .getResponseTimesStatistic().average());
                                    } else if (metricType.equals(decodeString(-29754, -20836))) {
                                        // Cast to int so the row shows an integer, as in toJSON.
                                        result.append((int) consolidatedResource[timeIndex]
                                                .getRunningInstancesStatistic().getMaximum());
                                    } else if (metricType.equals(decodeString(-29721, -22493))) {
                                        result.append(consolidatedResource[timeIndex]
                                                .getRunningInstancesStatistic().average());
                                    } else if (metricType.equals(decodeString(-29711, -3320))) {
                                        // Names of running services in this slice are appended one
                                        // after another for this cell.
                                        String[] running = listRunningServices(timeIndex);

                                        for (String runningItem : running) {

                                            result.append(runningItem + "");
                                        }
                                    } else {
                                        result.append(decodeString(-29727, -22499)
                                                + metricType);
                                    }
                                }
                            }
                        }
                    }
                }

                // Trailing text appended once, after all rows.
                result.append(decodeString(-29753, 26155));
            }
        }

        return result.toString();
    }

    /**
     * Builds an HTML page from fixed fragments. It starts with an opening that embeds the metric
     * name. When any service is tracked, it adds a table whose header has one cell per query
     * resource and type pair and one row per slice. Each row starts with the raw end time as a
     * number and holds one cell per pair whose resource has data. The closing fragment is appended
     * in every case, even when no table was written.
     */
    public String toHTML() {

        // create html output
        StringBuffer result = new StringBuffer(
                decodeString(-29708, 9364) +
                        metric.getMetricName() +
                        decodeString(-29746, 26475));

        if (consolidatedData != null && consolidatedData.size() > 0) {

            // Three fixed fragments open the table and its header row before the per-pair header
            // cells.
            result.append(decodeString(-29738, 3796));
            result.append(decodeString(-29752, -12652));
            result.append(decodeString(-29739, -15298));

            MetricQuery[] queries = metric.getMetricQueries();
            for (MetricQuery query : queries) {
                String[] resources = query.resources;
                String[] metrictypes = query.metrictypes;
                for (String resource : resources) {

                    for (String metricType : metrictypes) {

                        // Each header cell shows the type, then the resource, wrapped in fixed
                        // fragments.
                        result.append(decodeString(-29703, 28277)
                                + metricType
                                + decodeString(-29742, -31520)
                                + resource
                                + decodeString(-29707, 10034));
                    }

                }
            }

            // Closes the header row before the data rows start.
            result.append(decodeString(-29760, -30293));

            if (timeSlices != null) {
                for (int timeIndex = 0; timeIndex < timeSlices.length; timeIndex++) {

                    // The end time is written as the raw long, not formatted as in toCSV.
                    result.append(decodeString(-29750, -15285)
                            + timeSlices[timeIndex].endTime()
                            + decodeString(-29736, 7291));

                    for (MetricQuery query : queries) {

                        String[] resources = query.resources;
                        String[] metrictypes = query.metrictypes;

                        for (String resource : resources) {

                            for (String metricType : metrictypes) {

                                ServiceStatistics[] consolidatedResource = consolidatedData
                                        .get(resource);

                                if (consolidatedResource != null) {
                                    // A null type writes no cell at all, not even the opening
                                    // fragment.
                                    if (metricType != null) {
                                        // Opening fragment for the cell. The closing fragment at
                                        // the end of this block is appended after every branch, so
                                        // each cell that is opened is also closed.
                                        result.append(decodeString(-29725, -1382));

                                        // Unlike the other two renderers, this chain is a single
                                        // if-else, so the empty-slot case shares the closing
                                        // fragment instead of using continue. Several comparison
                                        // texts here are fetched with different decodeString keys
                                        // than the matching tests in toJSON and toCSV, so a change
                                        // to a type check has to be made in each renderer
                                        // separately.
                                        if (consolidatedResource[timeIndex] == null && !metricType
                                                .equals(decodeString(-29758, -11592))) {
                                            boolean putNull = true;
                                            if (metricType
                                                    .equals(decodeString(-29755, -14819))
                                                    || metricType
                                                    .equals(decodeString(-29734, -2884))) {
                                                if (resource
                                                        .startsWith(decodeString(-29699, 28203))) {
                                                    Integer duration = getRunningInterval(
                                                            resource,
                                                            timeSlices[timeIndex]
                                                                    .startTime(),
                                                            timeSlices[timeIndex]
                                                                    .endTime());

                                                    // Not running in this slice writes a fixed
                                                    // placeholder fragment as the cell content.
                                                    if (duration == null) {
                                                        // did not find this service running during the
                                                        // interval, no need to proceed further
                                                        result.append(decodeString(-29731, 10017));
                                                    } else {
                                                        // A running service writes the 0 returned by the
                                                        // running check.
                                                        result.append(duration);
                                                    }

                                                    putNull = false;
                                                }
                                            }

                                            // All other empty slots get a placeholder fragment
                                            // instead.
                                            if (putNull) {
                                                result.append(decodeString(-29759, 12798));
                                            }
                                        } else if (metricType.equals(decodeString(-29710, -11299))) {
                                            result.append(consolidatedResource[timeIndex]
                                                    .getTotalRequests());
                                        } else if (metricType.equals(decodeString(-29729, 6464))) {
                                            result.append(consolidatedResource[timeIndex]
                                                    .getFailedRequests());
                                        } else if (metricType.equals(decodeString(-29709, -14688))) {
                                            result.append(consolidatedResource[timeIndex]
                                                    .getUsageTimedoutRequests() +
                                                    consolidatedResource[timeIndex]
                                                            .getWaitTimedoutRequests());
                                        } else if (metricType.equals(decodeString(-29733, 4730))) {
                                            // A response statistic with no samples writes a fixed
                                            // fragment instead of a maximum.
                                            if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                                // if there was no data in this interval, put empty string
                                                result.append(decodeString(-29724, -26820));
                                            } else {
                                                result.append(consolidatedResource[timeIndex]
                                                        .getResponseTimesStatistic().getMaximum());
                                            }
                                        } else if (metricType.equals(decodeString(-29749, -7946))) {
                                            // Same no-sample rule for the average, with its own
                                            // fragment.
                                            if (consolidatedResource[timeIndex].getResponseTimesStatistic().getCount() == 0) {
                                                // if there was no data in this interval, put empty string
                                                result.append(decodeString(-29740, -9255));
                                            } else {
                                                result.append(consolidatedResource[timeIndex]
                                                        .getResponseTimesStatistic().average());
                                            }
                                        } else if (metricType.equals(decodeString(-29701, 30376))) {
                                            // Cast to int, as in the other renderers.
                                            result.append((int) consolidatedResource[timeIndex]
                                                    .getRunningInstancesStatistic().getMaximum());
                                        } else if (metricType.equals(decodeString(-29698, 28451))) {
                                            result.append(consolidatedResource[timeIndex]
                                                    .getRunningInstancesStatistic().average());
                                        } else if (metricType.equals(decodeString(-29711, -3320))) {
                                            // The running list is wrapped in an opening and a
                                            // closing fragment, with each name wrapped in its own
                                            // pair.
                                            result.append(decodeString(-29706, -31439));

                                            String[] running = listRunningServices(timeIndex);

                                            for (String runningItem : running) {
                                                result.append(decodeString(-29743, 19264)
                                                        + runningItem
                                                        + decodeString(-29735, 11185));
                                            }

                                            result.append(decodeString(-29728, -4064));
                                        } else {
                                            result.append(decodeString(-29748, 19988)
                                                    + metricType);
                                        }

                                        // Closes the cell; the same fragment also closes the time
                                        // cell at the start of the row.
                                        result.append(decodeString(-29736, 7291));
                                    }
                                }
                            }
                        }
                    }
                }

                // Closes the table after the last row.
                result.append(decodeString(-29747, 2125));
            }
        }

        // Appended even when there is no data, so the page is always closed.
        result.append(decodeString(-29732, 10316));

        return result.toString();
    }

    /**
     * Merges one machine's per-slice statistics into the report. For each resource in data that
     * the constructor registered, slot i of the machine's array fills report slot i. Null machine
     * slots are skipped, and unregistered resources are ignored. Machine arrays use the same slice
     * indexes, so their length must not exceed the slice count. Example: two machines both
     * reporting slice 0 of a service leave slot 0 built from the first, with the second added
     * through include.
     */
    public void addMachineData(
            HashMap<String, ServiceStatistics[]> data) {
        for (String resource : data.keySet()) {
            ServiceStatistics[] consolidatedResource = consolidatedData
                    .get(resource);
            if (consolidatedResource != null) {
                ServiceStatistics[] consolidatedMachineResource = data
                        .get(resource);

                for (int timeInterval = 0; timeInterval < consolidatedMachineResource.length; timeInterval++) {

                    if (consolidatedMachineResource[timeInterval] != null) {
                        if (consolidatedResource[timeInterval] == null) {
                            // Stores a new ServiceStatistics built from the machine's object, so
                            // later include calls act on that new object and not on the one held
                            // in data.
                            consolidatedResource[timeInterval] = new ServiceStatistics(
                                    consolidatedMachineResource[timeInterval]);
                        } else {
                            // An occupied slot absorbs the machine's statistics through include,
                            // so merge order decides which object receives later machines.
                            consolidatedResource[timeInterval]
                                    .include(consolidatedMachineResource[timeInterval]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges lifecycle events from one source into the report. It creates an empty entry for any
     * service not yet present, including services outside the filtered set, which then show up in
     * listRunningServices. Each entry is combined through ServiceLifecycleEvents.merge. The
     * running check reads events in list order, and sort() is the step that reorders them after
     * merging.
     */
    public void addMachineLifecycleData(
            HashMap<String, ServiceLifecycleEvents> lifecycledata) {
        for (String resource : lifecycledata.keySet()) {
            ServiceLifecycleEvents serviceEvents = lifecycledata
                    .get(resource);

            ServiceLifecycleEvents globalEvents = lifecycleEvents.get(resource);

            // An absent entry is created first so the merge below always has a target.
            if (globalEvents == null) {
                lifecycleEvents.put(resource,
                        new ServiceLifecycleEvents());
            }

            lifecycleEvents.get(resource).merge(serviceEvents);
        }
    }

    /**
     * Calls sort on every lifecycle entry. getRunningInterval walks events in list order, so its
     * answers depend on whether this ran after the last merge.
     */
    public void sort() {
        for (String resource : lifecycleEvents.keySet()) {
            ServiceLifecycleEvents lifecycleEventsForResource = lifecycleEvents
                    .get(resource);

            if (lifecycleEventsForResource != null) {
                lifecycleEventsForResource.sort();
            }
        }
    }

    /**
     * Collects every lifecycle service whose name ends with a fixed suffix and that the running
     * check reports as running in slice timeIndex. The order follows HashMap iteration, so it is
     * not fixed across runs or inserts; an empty array results when none match.
     */
    private String[] listRunningServices(int timeIndex) {
        List<String> runningServices = new ArrayList<String>();

        for (String resource : lifecycleEvents.keySet()) {
            // getRunningInterval returns null for not running and 0 otherwise, so the non-null
            // test is the running test.
            if (resource.endsWith(decodeString(-29756, 1982))
                    && getRunningInterval(
                    resource,
                    timeSlices[timeIndex]
                            .startTime(),
                    timeSlices[timeIndex]
                            .endTime()) != null) {
                runningServices.add(resource);
            }
        }

        return runningServices.toArray(new String[0]);
    }

    /**
     * Decides whether serviceName counts as running in the interval by scanning its lifecycle
     * events in list order. Code 1 before the end time marks it running, and code 2 at or before
     * the start marks it stopped. Any other event stamped exactly at the end time returns at once.
     * The returned value is the local duration, which the loop never changes, so the result is 0
     * for running and null otherwise, including for services with no entry.
     */
    private Integer getRunningInterval(String serviceName,
                                       long startTimeInterval, long endTimeInterval) {
        ServiceLifecycleEvents lifecycleEventsForResource = lifecycleEvents
                .get(serviceName);

        if (lifecycleEventsForResource != null) {
            List<ServiceLifeTimeEvent> events = lifecycleEventsForResource
                    .getServiceLifetimeEvents();

            // Copied to an array so the scan walks a fixed snapshot of the list.
            ServiceLifeTimeEvent[] serviceEvents = events
                    .toArray(new ServiceLifeTimeEvent[events.size()]);

            boolean runningNow = false;

            int duration = 0;
            for (int eventIndex = 0; eventIndex < serviceEvents.length; eventIndex++) {

                // Example for the interval 100 to 200: events code 1 at 50 then code 2 at 150
                // leave it running, since the stop comes after the start, giving 0. Code 1 at 50
                // then code 2 at 80 clears it, giving null. A code 1 event at 250 is not before
                // the end and is ignored.
                if (serviceEvents[eventIndex].event == 1 &&
                        serviceEvents[eventIndex].timestamp < endTimeInterval) {
                    runningNow = true;
                } else if (serviceEvents[eventIndex].event == 2 &&
                        serviceEvents[eventIndex].timestamp <= startTimeInterval) {
                    runningNow = false;
                } else if (serviceEvents[eventIndex].timestamp == endTimeInterval) {
                    return duration;
                }
            }

            // Otherwise running is decided by the last event that matched either of the first two
            // tests.
            if (runningNow) {
                return duration;
            }
        }

        return null;
    }

    /**
     * Returns one entry of the string table, decoding it on first use and caching it in
     * decodedStrings. The index is the low 16 bits of key1 XOR a fixed constant, so key1 must map
     * inside the 56-entry table. The low byte of the first encoded character selects a base from
     * the table below. Key2's low and high bytes, each reduced by that base modulo 256, seed two
     * running keys: one for even positions and one for odd.
     */
    private static String decodeString(int key1, int key2) {
        int index = (key1 ^ 0xffff8bd2) & 0xffff;
        // Decoding happens once per index; later calls return the cached interned string.
        if (decodedStrings[index] == null) {
            char chars[] = encodedStrings[index].toCharArray();
            int base;
            // Only the low 8 bits choose the base, so each character value maps to one of 256
            // cases, with 255 handled by default.
            switch (chars[0] & 0xff) {
                case 0:
                    base = 181;
                    break;

                case 1:
                    base = 178;
                    break;

                case 2:
                    base = 105;
                    break;

                case 3:
                    base = 129;
                    break;

                case 4:
                    base = 77;
                    break;

                case 5:
                    base = 183;
                    break;

                case 6:
                    base = 14;
                    break;

                case 7:
                    base = 207;
                    break;

                case 8:
                    base = 80;
                    break;

                case 9:
                    base = 215;
                    break;

                case 10:
                    base = 173;
                    break;

                case 11:
                    base = 20;
                    break;

                case 12:
                    base = 32;
                    break;

                case 13:
                    base = 227;
                    break;

                case 14:
                    base = 90;
                    break;

                case 15:
                    base = 59;
                    break;

                case 16:
                    base = 56;
                    break;

                case 17:
                    base = 159;
                    break;

                case 18:
                    base = 234;
                    break;

                case 19:
                    base = 139;
                    break;

                case 20:
                    base = 125;
                    break;

                case 21:
                    base = 214;
                    break;

                case 22:
                    base = 17;
                    break;

                case 23:
                    base = 196;
                    break;

                case 24:
                    base = 63;
                    break;

                case 25:
                    base = 12;
                    break;

                case 26:
                    base = 35;
                    break;

                case 27:
                    base = 84;
                    break;

                case 28:
                    base = 78;
                    break;

                case 29:
                    base = 72;
                    break;

                case 30:
                    base = 241;
                    break;

                case 31:
                    base = 112;
                    break;

                case 32:
                    base = 137;
                    break;

                case 33:
                    base = 113;
                    break;

                case 34:
                    base = 124;
                    break;

                case 35:
                    base = 155;
                    break;

                case 36:
                    base = 52;
                    break;

                case 37:
                    base = 53;
                    break;

                case 38:
                    base = 142;
                    break;

                case 39:
                    base = 148;
                    break;

                case 40:
                    base = 174;
                    break;

                case 41:
                    base = 140;
                    break;

                case 42:
                    base = 54;
                    break;

                case 43:
                    base = 180;
                    break;

                case 44:
                    base = 248;
                    break;

                case 45:
                    base = 198;
                    break;

                case 46:
                    base = 106;
                    break;

                case 47:
                    base = 164;
                    break;

                case 48:
                    base = 121;
                    break;

                case 49:
                    base = 29;
                    break;

                case 50:
                    base = 247;
                    break;

                case 51:
                    base = 192;
                    break;

                case 52:
                    base = 194;
                    break;

                case 53:
                    base = 99;
                    break;

                case 54:
                    base = 162;
                    break;

                case 55:
                    base = 57;
                    break;

                case 56:
                    base = 171;
                    break;

                case 57:
                    base = 170;
                    break;

                case 58:
                    base = 190;
                    break;

                case 59:
                    base = 199;
                    break;

                case 60:
                    base = 146;
                    break;

                case 61:
                    base = 70;
                    break;

                case 62:
                    base = 26;
                    break;

                case 63:
                    base = 122;
                    break;

                case 64:
                    base = 22;
                    break;

                case 65:
                    base = 208;
                    break;

                case 66:
                    base = 11;
                    break;

                case 67:
                    base = 231;
                    break;

                case 68:
                    base = 95;
                    break;

                case 69:
                    base = 202;
                    break;

                case 70:
                    base = 252;
                    break;

                case 71:
                    base = 172;
                    break;

                case 72:
                    base = 103;
                    break;

                case 73:
                    base = 37;
                    break;

                case 74:
                    base = 242;
                    break;

                case 75:
                    base = 8;
                    break;

                case 76:
                    base = 204;
                    break;

                case 77:
                    base = 24;
                    break;

                case 78:
                    base = 85;
                    break;

                case 79:
                    base = 223;
                    break;

                case 80:
                    base = 212;
                    break;

                case 81:
                    base = 111;
                    break;

                case 82:
                    base = 71;
                    break;

                case 83:
                    base = 222;
                    break;

                case 84:
                    base = 134;
                    break;

                case 85:
                    base = 66;
                    break;

                case 86:
                    base = 240;
                    break;

                case 87:
                    base = 219;
                    break;

                case 88:
                    base = 156;
                    break;

                case 89:
                    base = 73;
                    break;

                case 90:
                    base = 108;
                    break;

                case 91:
                    base = 209;
                    break;

                case 92:
                    base = 133;
                    break;

                case 93:
                    base = 94;
                    break;

                case 94:
                    base = 119;
                    break;

                case 95:
                    base = 233;
                    break;

                case 96:
                    base = 161;
                    break;

                case 97:
                    base = 225;
                    break;

                case 98:
                    base = 104;
                    break;

                case 99:
                    base = 213;
                    break;

                case 100:
                    base = 135;
                    break;

                case 101:
                    base = 21;
                    break;

                case 102:
                    base = 197;
                    break;

                case 103:
                    base = 229;
                    break;

                case 104:
                    base = 131;
                    break;

                case 105:
                    base = 114;
                    break;

                case 106:
                    base = 74;
                    break;

                case 107:
                    base = 27;
                    break;

                case 108:
                    base = 2;
                    break;

                case 109:
                    base = 216;
                    break;

                case 110:
                    base = 7;
                    break;

                case 111:
                    base = 45;
                    break;

                case 112:
                    base = 217;
                    break;

                case 113:
                    base = 117;
                    break;

                case 114:
                    base = 46;
                    break;

                case 115:
                    base = 145;
                    break;

                case 116:
                    base = 83;
                    break;

                case 117:
                    base = 50;
                    break;

                case 118:
                    base = 89;
                    break;

                case 119:
                    base = 132;
                    break;

                case 120:
                    base = 96;
                    break;

                case 121:
                    base = 36;
                    break;

                case 122:
                    base = 31;
                    break;

                case 123:
                    base = 200;
                    break;

                case 124:
                    base = 110;
                    break;

                case 125:
                    base = 76;
                    break;

                case 126:
                    base = 184;
                    break;

                case 127:
                    base = 81;
                    break;

                case 128:
                    base = 147;
                    break;

                case 129:
                    base = 201;
                    break;

                case 130:
                    base = 116;
                    break;

                case 131:
                    base = 168;
                    break;

                case 132:
                    base = 10;
                    break;

                case 133:
                    base = 60;
                    break;

                case 134:
                    base = 67;
                    break;

                case 135:
                    base = 143;
                    break;

                case 136:
                    base = 55;
                    break;

                case 137:
                    base = 150;
                    break;

                case 138:
                    base = 186;
                    break;

                case 139:
                    base = 251;
                    break;

                case 140:
                    base = 130;
                    break;

                case 141:
                    base = 58;
                    break;

                case 142:
                    base = 79;
                    break;

                case 143:
                    base = 182;
                    break;

                case 144:
                    base = 1;
                    break;

                case 145:
                    base = 255;
                    break;

                case 146:
                    base = 115;
                    break;

                case 147:
                    base = 244;
                    break;

                case 148:
                    base = 93;
                    break;

                case 149:
                    base = 43;
                    break;

                case 150:
                    base = 9;
                    break;

                case 151:
                    base = 203;
                    break;

                case 152:
                    base = 176;
                    break;

                case 153:
                    base = 188;
                    break;

                case 154:
                    base = 19;
                    break;

                case 155:
                    base = 101;
                    break;

                case 156:
                    base = 249;
                    break;

                case 157:
                    base = 47;
                    break;

                case 158:
                    base = 157;
                    break;

                case 159:
                    base = 82;
                    break;

                case 160:
                    base = 25;
                    break;

                case 161:
                    base = 189;
                    break;

                case 162:
                    base = 61;
                    break;

                case 163:
                    base = 175;
                    break;

                case 164:
                    base = 250;
                    break;

                case 165:
                    base = 238;
                    break;

                case 166:
                    base = 41;
                    break;

                case 167:
                    base = 40;
                    break;

                case 168:
                    base = 87;
                    break;

                case 169:
                    base = 193;
                    break;

                case 170:
                    base = 75;
                    break;

                case 171:
                    base = 218;
                    break;

                case 172:
                    base = 205;
                    break;

                case 173:
                    base = 160;
                    break;

                case 174:
                    base = 34;
                    break;

                case 175:
                    base = 245;
                    break;

                case 176:
                    base = 127;
                    break;

                case 177:
                    base = 51;
                    break;

                case 178:
                    base = 42;
                    break;

                case 179:
                    base = 138;
                    break;

                case 180:
                    base = 237;
                    break;

                case 181:
                    base = 48;
                    break;

                case 182:
                    base = 152;
                    break;

                case 183:
                    base = 206;
                    break;

                case 184:
                    base = 64;
                    break;

                case 185:
                    base = 69;
                    break;

                case 186:
                    base = 236;
                    break;

                case 187:
                    base = 169;
                    break;

                case 188:
                    base = 235;
                    break;

                case 189:
                    base = 118;
                    break;

                case 190:
                    base = 86;
                    break;

                case 191:
                    base = 13;
                    break;

                case 192:
                    base = 123;
                    break;

                case 193:
                    base = 5;
                    break;

                case 194:
                    base = 232;
                    break;

                case 195:
                    base = 144;
                    break;

                case 196:
                    base = 49;
                    break;

                case 197:
                    base = 226;
                    break;

                case 198:
                    base = 187;
                    break;

                case 199:
                    base = 107;
                    break;

                case 200:
                    base = 44;
                    break;

                case 201:
                    base = 126;
                    break;

                case 202:
                    base = 97;
                    break;

                case 203:
                    base = 68;
                    break;

                case 204:
                    base = 100;
                    break;

                case 205:
                    base = 221;
                    break;

                case 206:
                    base = 185;
                    break;

                case 207:
                    base = 28;
                    break;

                case 208:
                    base = 88;
                    break;

                case 209:
                    base = 246;
                    break;

                case 210:
                    base = 109;
                    break;

                case 211:
                    base = 230;
                    break;

                case 212:
                    base = 98;
                    break;

                case 213:
                    base = 179;
                    break;

                case 214:
                    base = 151;
                    break;

                case 215:
                    base = 30;
                    break;

                case 216:
                    base = 158;
                    break;

                case 217:
                    base = 165;
                    break;

                case 218:
                    base = 228;
                    break;

                case 219:
                    base = 195;
                    break;

                case 220:
                    base = 62;
                    break;

                case 221:
                    base = 149;
                    break;

                case 222:
                    base = 177;
                    break;

                case 223:
                    base = 18;
                    break;

                case 224:
                    base = 3;
                    break;

                case 225:
                    base = 220;
                    break;

                case 226:
                    base = 154;
                    break;

                case 227:
                    base = 141;
                    break;

                case 228:
                    base = 153;
                    break;

                case 229:
                    base = 0;
                    break;

                case 230:
                    base = 4;
                    break;

                case 231:
                    base = 65;
                    break;

                case 232:
                    base = 39;
                    break;

                case 233:
                    base = 92;
                    break;

                case 234:
                    base = 254;
                    break;

                case 235:
                    base = 33;
                    break;

                case 236:
                    base = 16;
                    break;

                case 237:
                    base = 6;
                    break;

                case 238:
                    base = 120;
                    break;

                case 239:
                    base = 128;
                    break;

                case 240:
                    base = 102;
                    break;

                case 241:
                    base = 224;
                    break;

                case 242:
                    base = 191;
                    break;

                case 243:
                    base = 253;
                    break;

                case 244:
                    base = 243;
                    break;

                case 245:
                    base = 38;
                    break;

                case 246:
                    base = 166;
                    break;

                case 247:
                    base = 136;
                    break;

                case 248:
                    base = 167;
                    break;

                case 249:
                    base = 91;
                    break;

                case 250:
                    base = 23;
                    break;

                case 251:
                    base = 211;
                    break;

                case 252:
                    base = 163;
                    break;

                case 253:
                    base = 15;
                    break;

                case 254:
                    base = 239;
                    break;

                default:
                    base = 210;
                    break;
            }

            // Example: a low byte of 10 with base 20 gives -10, which the correction below turns
            // into 246, keeping k1 within 0 to 255.
            int k1 = (key2 & 0xff) - base;

            if (k1 < 0) {
                k1 += 256;
            }
            // The high byte is found by masking to 16 bits and shifting right by 8, then reduced
            // by the same base.
            int k2 = ((key2 & 0xffff) >>> 8) - base;

            if (k2 < 0) {
                k2 += 256;
            }
            for (int i1 = 0; i1 < chars.length; i1++) {

                // Even positions use k1 and odd positions use k2, so the two keys advance
                // independently.
                if (i1 % 2 == 0) {
                    chars[i1] ^= k1;

                    // After each use the key is rotated right by 3 within 8 bits and XORed with
                    // the character just produced; for example, k1 = 1 rotates to 32. Because each
                    // key depends on earlier output, the characters must be processed from first
                    // to last.
                    k1 = ((k1 >>> 3 | k1 << 5) ^ chars[i1]) & 0xff;
                } else {
                    chars[i1] ^= k2;

                    k2 = ((k2 >>> 3 | k2 << 5) ^ chars[i1]) & 0xff;
                }
            }

            // Interned and cached, so repeated calls with the same key1 return the same instance.
            decodedStrings[index] = (new String(chars)).intern();
        }
        return decodedStrings[index];
    }


}
