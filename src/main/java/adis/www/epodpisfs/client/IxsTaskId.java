/*
 * Builds task ids of the form host_uuid, adds or strips TASK_ID_PREFIX, and recovers the server
 * from an id.
 */
package adis.www.epodpisfs.client;

import java.util.UUID;

public class IxsTaskId {
	public static final String TASK_ID_PREFIX = "czfssign://";
	
	/**
	 * Both prefix helpers are idempotent and throw NullPointerException on a null id.
	 */
	public static String getTaskIdWithPrefix(String taskId) {
		if (taskId.startsWith(TASK_ID_PREFIX)) {
			return taskId;
		}
		return TASK_ID_PREFIX + taskId;
	}	
	public static String getTaskIdWithoutPrefix(String taskId) {
		if (taskId.startsWith(TASK_ID_PREFIX)) {
			return taskId.substring(TASK_ID_PREFIX.length());
		}
		return taskId;
	}	
	
	public static String createNewId(IxsServerBase serverBase) {
		return format(serverBase, UUID.randomUUID().toString());
	}
	private static String format(IxsServerBase serverBase, String reqId) {
		return String.format("%s_%s", serverBase.getHost(), null==reqId ? "" : reqId); // "_" - jednoduchý oddělovač, nehledat smysl
	}
	
	/**
	 * The host token is looked up again with createByHost, so an id whose host matches no known
	 * suffix yields null.
	 */
	public static IxsServerBase ixsServerBaseByIxsTaskId(String fIxsTaskId) {
		final String ixsTaskId = getTaskIdWithoutPrefix(fIxsTaskId);
		// Splits at the first '_', the separator that format() writes; a host may contain '-'.
		final String host = ixsTaskId.split("_", 2)[0]; // první token (.ats)
		return IxsServerBase.createByHost(host);
	}
}
