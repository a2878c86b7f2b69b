/*
 * Keeps one HornetQ JMS connection and session, built from a host and port read through DBUtil,
 * and uses them to send and receive job arguments on named queues. submitWorkflowJob sends a
 * JobArguments ObjectMessage tagged with the sending host. listenForWorkflowJob blocks until a
 * message arrives. The caller then unwraps it with getJobArgumentFromMessage and must acknowledge
 * it through ackMessage, because the session uses client acknowledgement. isHornetQServiceRunning
 * probes the session and, on failure, drops every cached JMS object so the next getSession call
 * rebuilds them.
 */
package com.telvizo.pipeline;

import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.job.JobType;
import com.telvizo.genepanel.utility.DBUtil;
import com.telvizo.genepanel.utility.PipelineUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.jms.HornetQJMSClient;
import org.hornetq.api.jms.JMSFactoryType;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;

/**
 * Singleton Pipeline Manager Util class to submit workflow jobs to and listen
 * for them on HornetQ queues.
 * 
 */
public class PipelineManagerUtil {

	private static Logger objLogger = Logger.getLogger(PipelineManagerUtil.class.getName());
	private ConnectionFactory connectionFactory;
	private Connection connection;
	private HashMap<String, TransportConfiguration> transportConfigurationMap = new HashMap<String, TransportConfiguration>();
	private HashMap<String, MessageProducer> messageProducerMap = new HashMap<String, MessageProducer>();
	private HashMap<String, MessageConsumer> messageConsumerMap = new HashMap<String, MessageConsumer>();
	private Session session;
	private String jmsServerHost;
	/**
	 * -1 means no port is configured; getSession creates no factory while it holds that value.
	 */
	private int jmsServerPort = -1;

	private static PipelineManagerUtil pipelinemanagerUtil;
	private static volatile Object myLock = new Object();

	/**
	 * Integer.valueOf throws NumberFormatException if the configured port is missing or not
	 * numeric.
	 */
	private PipelineManagerUtil() {
		String port = DBUtil.getProperty(DBUtil.hornetQPort);
		this.jmsServerHost = DBUtil.getProperty(DBUtil.hornetQHost);
		this.jmsServerPort = Integer.valueOf(port).intValue();

	}

	/**
	 * The null check and construction both run under myLock, so concurrent first calls create only
	 * one instance.
	 */
	public static PipelineManagerUtil getInstance() {
		synchronized (myLock) {
			if (pipelinemanagerUtil == null) {
				pipelinemanagerUtil = new PipelineManagerUtil();
			}
		}
		return pipelinemanagerUtil;
	}

	/**
	 * 
	 * @return hornetQ status based on JMS connection, Note: if Hornetq service
	 *         not available previously opened connections should be cleared
	 */
	public synchronized boolean isHornetQServiceRunning() {
		// Any JMSException while getting or touching the session counts as the service being down.
		boolean isRunning = true;
		try {
			session = getSession();
		} catch (JMSException e) {
			// Clear previously opened hornetQ connection
			session = null;
			connection = null;
			connectionFactory = null;
			messageConsumerMap.clear();
			messageProducerMap.clear();
			e.printStackTrace();
			isRunning = false;
		}
		return isRunning;
	}

	/**
	 * Runs session and consumer setup under the instance lock, but calls receive outside it, so a
	 * blocked listener does not stop submissions. Returns null when no session can be built.
	 */
	public Message listenForWorkflowJob(String queueName, boolean isPrivate, int jobtype) throws JMSException {
		objLogger.debug(PipelineUtil.getDebugMsg(1130, "listenForWorkflowJob " + queueName));
		Message objMessage = null;
		MessageConsumer consumer = null;
		synchronized (this) {
			session = getSession();
			if (session != null) {
				consumer = getMessageConsumer(queueName, isPrivate, jobtype);
				connection.start();
			}
		}
		if (consumer != null) {
			try {
				// receive() without a timeout waits until a message arrives. The finally block
				// closes the consumer even if receive throws.
				objMessage = consumer.receive();
			} finally {
				consumer.close();
			}
			objLogger.debug(PipelineUtil.getDebugMsg(1131, "listenForWorkflowJob " + queueName));
		}
		return objMessage;
	}

	/**
	 * @param message
	 * @return Job Argument from ObjectMessage
	 */
	public JobArguments getJobArgumentFromMessage(Message message) throws JMSException {
		// Returns null for non-object messages and for payloads that are not JobArguments.
		if (message instanceof ObjectMessage) {
			ObjectMessage objectMessage = (ObjectMessage) message;
			Serializable serObject = objectMessage.getObject();
			if (serObject instanceof JobArguments) {
				return (JobArguments) serObject;
			}
		}
		return null;
	}

	/**
	 * Acknowledge queue message
	 * 
	 * @param message
	 */
	public void ackMessage(Object message) throws JMSException {
		((Message) message).acknowledge();
	}

	/**
	 * Returns false without sending when no session could be built, for example when the host or
	 * port is not configured.
	 */
	public synchronized boolean submitWorkflowJob(JobArguments argObject, String queueName) throws JMSException {
		session = getSession();
		boolean isSentToQueue = false;
		if (session != null) {
			MessageProducer producer = getMessageProducer(queueName);
			ObjectMessage objMessage = session.createObjectMessage(argObject);
			// Private consumers filter on this property, so a host's private listener only gets
			// jobs submitted from the same host.
			objMessage.setStringProperty("HOST_NAME", PipelineUtil.getLocalHostName());
			// The ISReferenceJob property is set only on this queue, true only for
			// REFERENCE_IMPORT jobs.
			if (queueName.equals("MutationPipelineQueue"))
			{
				if (argObject.getJobType() == JobType.REFERENCE_IMPORT)
				{
					objMessage.setBooleanProperty("ISReferenceJob", true);
				}
				else {
					objMessage.setBooleanProperty("ISReferenceJob", false);
				}
			}

			objMessage.setJMSRedelivered(true);
			producer.send(objMessage);
			isSentToQueue = true;
		}
		return isSentToQueue;
	}

	private synchronized Session getSession() throws JMSException {
		// The factory and connection are reused when present, so after isHornetQServiceRunning
		// clears them the whole chain is rebuilt here.
		if (session == null) // In case Failure retry to re connect with
								// HornetQ service
		{
			if (connectionFactory == null && jmsServerPort != -1 && jmsServerHost != null) {
				connectionFactory = HornetQJMSClient.createConnectionFactoryWithoutHA(JMSFactoryType.CF, getTransportConfiguration());
			}
			if (connectionFactory != null) {

				if (connection == null) {
					connection = connectionFactory.createConnection();
				}

				// The session is not transacted and uses CLIENT_ACKNOWLEDGE, so a received message
				// stays unacknowledged until ackMessage is called.
				session = connection.createSession(false, Session.CLIENT_ACKNOWLEDGE);
			}
		} else {
			// Touch the existing session so that a closed one raises a JMSException
			session.getAcknowledgeMode();
		}
		return session;
	}

	/**
	 * @param queueName
	 * @return return the consumer for the queue.
	 * @throws JMSException
	 */
	private MessageConsumer getMessageConsumer(String queueName, boolean isPrivate, int jobtype) throws JMSException {
		objLogger.debug(PipelineUtil.getDebugMsg(1130, "#getMessageConsumer queueName " + queueName + " isPrivate " + isPrivate + " jobType " + jobtype));
		// A new consumer is created on every call. The map only remembers the latest consumer per
		// queue name and is emptied when the service probe fails.
		MessageConsumer consumer = messageConsumerMap.get(queueName);
		Queue queue = HornetQJMSClient.createQueue(queueName);

		String appHostName = PipelineUtil.getLocalHostName();
		if (isPrivate == true) {
			// For host "node1" the selector is HOST_NAME = 'node1', matching the property that
			// submitWorkflowJob sets.
			String selection = "HOST_NAME = '" + appHostName + "'";
			if (queueName.equals("MutationPipelineQueue")) {
				// The third argument is JMS noLocal: when it is true, messages sent over this same
				// connection are not delivered to this consumer.
				if (jobtype == JobType.REFERENCE_IMPORT) {

					consumer = session.createConsumer(queue, selection, true);
				} else {
					consumer = session.createConsumer(queue, selection, false);
				}
			} else {
				consumer = session.createConsumer(queue, selection);
			}
		} else {
			objLogger.debug("# creating consumer from only orderQueue " + queue + " isPrivate " + isPrivate);
			consumer = session.createConsumer(queue);
		}
		messageConsumerMap.put(queueName, consumer);
		objLogger.debug(PipelineUtil.getDebugMsg(1131, "getMessageConsumer " + queueName + consumer));
		return consumer;

	}

	/**
	 * Producers are cached per queue name and reused, so only the first send to a queue creates
	 * one.
	 */
	private synchronized MessageProducer getMessageProducer(String queueName) throws JMSException {
		MessageProducer producer = messageProducerMap.get(queueName);
		if (producer == null) {
			session = getSession();
			Queue queue = HornetQJMSClient.createQueue(queueName);
			producer = session.createProducer(queue);
			messageProducerMap.put(queueName, producer);
		}
		return producer;
	}

	private synchronized TransportConfiguration getTransportConfiguration() {
		// Cached under a "host:port" key such as "localhost:5445", built once per configured
		// address.
		TransportConfiguration transportConfiguration = transportConfigurationMap.get(jmsServerHost + ":" + jmsServerPort);
		if (transportConfiguration == null) {
			Map<String, Object> connectionParams = new HashMap<String, Object>();
			connectionParams.put("host", this.jmsServerHost);
			connectionParams.put("port", this.jmsServerPort);
			transportConfiguration = new TransportConfiguration(NettyConnectorFactory.class.getName(), connectionParams);
			transportConfigurationMap.put(jmsServerHost + ":" + jmsServerPort, transportConfiguration);
		}
		return transportConfiguration;
	}
}
