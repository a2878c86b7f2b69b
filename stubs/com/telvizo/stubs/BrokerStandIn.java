package com.telvizo.stubs;

import com.telvizo.genepanel.utility.DBUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.core.config.Configuration;
import org.hornetq.core.config.CoreQueueConfiguration;
import org.hornetq.core.config.impl.ConfigurationImpl;
import org.hornetq.core.remoting.impl.netty.NettyAcceptorFactory;
import org.hornetq.core.server.HornetQServer;
import org.hornetq.core.server.HornetQServers;

/**
 * Stand-in for the organisation's message broker, not the real thing: an embedded,
 * non-persistent HornetQ server without security on hornetQ.hostname:hornetQ.portnumber of
 * DBConfig.properties, holding the queues PipelineManagerUtil sends to and listens on.
 */
public class BrokerStandIn {

	private static Logger objLogger = Logger.getLogger(BrokerStandIn.class.getName());

	/**
	 * Starts the stand-in and leaves it running.
	 * @param args none
	 */
	public static void main(String[] args) throws Exception {
		start();
	}

	/**
	 * Starts the stand-in.
	 * @return the started server
	 */
	public static HornetQServer start() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("host", DBUtil.getProperty(DBUtil.hornetQHost));
		params.put("port", DBUtil.getProperty(DBUtil.hornetQPort));
		Configuration config = new ConfigurationImpl();
		config.setPersistenceEnabled(false);
		config.setSecurityEnabled(false);
		config.setJMXManagementEnabled(false);
		String dataDir = System.getProperty("java.io.tmpdir") + "/broker-standin";
		config.setJournalDirectory(dataDir);
		config.setBindingsDirectory(dataDir);
		config.setPagingDirectory(dataDir);
		config.setLargeMessagesDirectory(dataDir);
		config.getAcceptorConfigurations().add(new TransportConfiguration(NettyAcceptorFactory.class.getName(), params));
		for (String queue : new String[] { "MutationPipelineQueue", "DesignPipelineQueue", "DownloadDesignPipelineQueue" }) {
			config.getQueueConfigurations().add(new CoreQueueConfiguration("jms.queue." + queue, "jms.queue." + queue, null, false));
		}
		HornetQServer server = HornetQServers.newHornetQServer(config);
		server.start();
		objLogger.info("Broker stand-in listening on " + params.get("host") + ":" + params.get("port"));
		return server;
	}
}
