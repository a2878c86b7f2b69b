/*
 * Builds, once for the class, a user, three designs, two analysis methods and a CNV reference
 * through the real Spring context and database. Empty BAMs and design folders are written into a
 * shared temporary folder. The first test drives RunAllJobs against the running broker and
 * inspects MutationPipelineQueue through HornetQ core and JMS clients. The second points the
 * broker port at a closed port, so submissions run directly or through the CommandManager. Both
 * rely on the job-manager lock file: while it exists, queued jobs are not started.
 */
package com.telvizo.utils.automate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.auth.user.UserInfo;
import com.telvizo.framework.command.CommandContext;
import com.telvizo.framework.command.CommandTask;
import com.telvizo.framework.command.Work;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.AnalysisMethod;
import com.telvizo.genepanel.entities.dao.IGPREntityDao;
import com.telvizo.genepanel.entities.design.GPRDesign;
import com.telvizo.genepanel.job.AnalysisMethodType;
import com.telvizo.genepanel.job.JobArguments;
import com.telvizo.genepanel.ui.wfpanel.utility.WorkflowInformation;
import com.telvizo.genepanel.utility.AbstractSureCallDataFile;
import com.telvizo.genepanel.utility.AlignedSingleSureCallDataFile;
import com.telvizo.genepanel.utility.DBUtil;
import com.telvizo.genepanel.utility.PipelineProcessUtil;
import com.telvizo.genepanel.utility.PipelineUtil;
import com.telvizo.genepanel.utility.SampleWizardDataMapper;
import com.telvizo.pipeline.PipelineManagerUtil;
import com.telvizo.utils.ExtendedProperties;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMReadGroupRecord;
import htsjdk.samtools.SAMSequenceRecord;

import java.awt.datatransfer.Clipboard;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ObjectMessage;
import javax.jms.QueueBrowser;
import javax.jms.Session;

import org.hornetq.api.core.SimpleString;
import org.hornetq.api.core.TransportConfiguration;
import org.hornetq.api.core.client.ClientSession;
import org.hornetq.api.core.client.ClientSessionFactory;
import org.hornetq.api.core.client.HornetQClient;
import org.hornetq.api.core.client.ServerLocator;
import org.hornetq.api.jms.HornetQJMSClient;
import org.hornetq.api.jms.JMSFactoryType;
import org.hornetq.core.remoting.impl.netty.NettyConnectorFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs submitted through WorkflowInformation.submitJob on both routes: RunAllJobs with the broker of
 * scripts/stubs.sh up, and NewWSubmitJobs run by the CommandManager with the broker unreachable.
 * Needs the PostgreSQL of scripts/db.sh.
 */
class JobSubmissionTest {

	@TempDir
	static Path tmp;

	static String design, cnvDesign, single, cnv, reference;

	/**
	 * Taken when each test instance is made; endStandIns ends only child processes that started
	 * after it.
	 */
	final Instant start = Instant.now();

	@BeforeAll
	static void fixtures() throws Exception {
		new File("log").mkdirs();
		// As Automate.init, which a test class before may have done on another context.
		MainApp.initContext("GenePanel-context.xml");
		MainApp.initDB();
		UserInfo user = new UserInfo();
		user.setId("U000001");
		MostUsedBeans.setUserInfo(user);
		// Two plain type-0 designs are made, and the second serves only as the backbone and custom
		// design of the type-2 CNV design.
		design = design(0, Map.of());
		String backbone = design(0, Map.of());
		cnvDesign = design(2, Map.of("BACKBONE_DESIGN", backbone, "CUSTOM_DESIGN", backbone));
		single = method(AnalysisMethodType.SINGLE_HALO);
		cnv = method(AnalysisMethodType.CYTO);
		// The reference as CreateAllReferences makes it; its job waits on the queue while the lock is held.
		reference = unique("Reference");
		File lock = new File(PipelineProcessUtil.getJobManagerStartFilePath());
		Files.write(lock.toPath(), ("" + System.currentTimeMillis()).getBytes());
		try {
			// The worker bean is run directly with the map a wizard would build, making a
			// reference from one BAM with the CNV method and design that the oneseq row later
			// names.
			assertTrue(((Work) MainApp.getSpringAppContext().getBean("saveReferenceFilesWorkerRef")).doJob(new CommandContext(Map.of("REFERENCE_NAME",
					reference, "REFERENCE_TYPE", true, "SELECTED_REFERENCE_FILES", List.of(bam(unique("R"))), "SELECTED_ANALYSIS_METHOD", cnv,
					"SELECTED_DESIGN", cnvDesign, "SELECTED_PLATFORM", "Illumina", "SELECTED_GENDER", "Female"))));
		} finally {
			// Deleted in finally, so a failed save does not leave later submissions blocked.
			lock.delete();
		}
	}

	/**
	 * With the broker up each good row goes to MutationPipelineQueue with a Waiting row; while a
	 * manager holds the lock none is started, and the manager stand-in PipelineProcessUtil starts
	 * once the lock is gone takes the jobs off the queue. The rows naming no design or an unknown
	 * type are reported, and the rows after them still run.
	 */
	@Test
	void runAllJobsQueuesTheGoodRowsForTheManager() throws Exception {
		// Only the first and last rows get unique samples; S2 and S3 can be fixed because their
		// rows are rejected before any job is made.
		String s1 = unique("S"), c1 = unique("C");
		String table = tsv("single\t" + s1 + "\t" + bam(s1) + "\t" + single + "\t" + design + "\tIllumina",
				"single\tS2\t" + bam("S2") + "\t" + single + "\tNoSuchDesign\tIllumina",
				"trio\tS3\t" + bam("S3") + "\t" + single + "\t" + design + "\tIllumina",
				"oneseq\t" + c1 + "\t" + bam(c1) + "\t" + cnv + "\t" + cnvDesign + "\tIllumina\t" + reference);
		// Waits until nothing consumes the queue, so no running manager can take the new jobs
		// before they are counted.
		waitFor(() -> consumers() == 0);
		File lock = new File(PipelineProcessUtil.getJobManagerStartFilePath());
		Files.write(lock.toPath(), ("" + System.currentTimeMillis()).getBytes());
		String out;
		try {
			out = stdout(() -> RunAllJobs.main(new String[] { table }));
		} finally {
			lock.delete();
		}
		assertTrue(out.contains("Cannot run following job as design does not exist.\nsingle\tS2\t"), out);
		assertTrue(out.contains("Cannot run following job as type is not supported.\ntrio\tS3\t"), out);

		// Exactly the two good rows reach the queue, and the rejected rows add nothing.
		List<String> queued = queued(s1, c1);
		assertEquals(2, queued.size(), out);
		for (String jobId : queued) {
			assertEquals("Waiting", dao("JobDao").getEntityData(jobId, "GET_STATUS_OF_JOB", null));
		}
		// With the lock gone, starting the manager lets it take both jobs, and the wait ends when
		// neither is left on the queue.
		PipelineProcessUtil.startProcess();
		waitFor(() -> queued(s1, c1).isEmpty());
	}

	/**
	 * With the broker unreachable a RunAllJobs row starts the workflow stand-in directly on its
	 * jobInput.json, as the parallel limit allows one more job, and the wizard's data file that
	 * NewWSubmitJobs then submits through the CommandManager is left Waiting past the limit. The
	 * direct job, whose workflow holds no lock on its folder, is then marked Failed. NewWSubmitJobs
	 * builds its action map at construction, which a headless run allows once the application has a
	 * clipboard (and the accelerators of src/test/resources).
	 */
	@Test
	void jobsRunDirectlyWithinTheLimitWhenTheBrokerIsDown() throws Exception {
		// Both shared settings are saved first so that finally can restore them.
		String port = DBUtil.getProperty(DBUtil.hornetQPort), limit = PipelineUtil.getProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT");
		// Binding port 0 lets the system pick a free port, and once the socket closes nothing
		// listens there, so the broker cannot be reached.
		try (ServerSocket free = new ServerSocket(0)) {
			DBUtil.setProperty(DBUtil.hornetQPort, "" + free.getLocalPort());
		}
		// Clears the cached PipelineManagerUtil so that it reads the changed port.
		resetManager();
		Field clipboard = ApplicationContext.class.getDeclaredField("clipboard");
		clipboard.setAccessible(true);
		// The clipboard field is private to ApplicationContext, so it is set by reflection to a
		// clipboard named headless.
		clipboard.set(Application.getInstance().getContext(), new Clipboard("headless"));
		try {
			// The counts for arguments 0 and 5 are summed as the running total, and the limit is
			// set one above it, so with 3 running the limit is 4 and exactly one more job fits.
			int running = WorkflowInformation.getNumberOFRunningJobs(0) + WorkflowInformation.getNumberOFRunningJobs(5);
			PipelineUtil.setProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT", "" + (running + 1), false);
			String s1 = unique("S");
			String table = tsv("single\t" + s1 + "\t" + bam(s1) + "\t" + single + "\t" + design + "\tIllumina");
			// RunAllJobs prints Submitted Job: followed by the job folder, and the folder's name
			// then serves as the sample ID for status lookups.
			File folder = new File(stdout(() -> RunAllJobs.main(new String[] { table })).split("Submitted Job: ")[1].trim());
			assertEquals("Starting", status(folder.getName()));
			File log = new File(folder, "workflowStandIn.log");
			// The started workflow writes its log on its own, so the test polls until the file
			// exists.
			waitFor(log::exists);
			assertTrue(Files.readString(log.toPath()).contains("jobInput.json: {"), Files.readString(log.toPath()));
			// The platform is the row's; the design keeps it as ImportAllDesigns stores it.
			assertEquals("ILLUMINA", JobArguments.generateJobArguments(folder).getJobProperties().get("PLATFORM_TYPE"));

			AbstractSureCallDataFile file = wizardFile(unique("W"));
			((SampleWizardDataMapper) MainApp.getSpringAppContext().getBean("sampleWizardDataMapper")).setList(new ArrayList<>(List.of(file)));
			CommandTask task = MostUsedBeans.getCommandManager().getCommandTask("newWSubmitJobsWorkerRef",
					new HashMap<>(Map.of("JOB_NAME_IN_UI", "wizard", "JOB_DEC", "")));
			task.run();
			assertTrue(task.get());
			// This job goes past the limit because the direct job took the only free slot.
			assertEquals("Waiting", status(file.getSampleInfo().getSampleID()));
			PipelineProcessUtil.updateStatusForInterruptedJobs();
			assertEquals("Failed", status(folder.getName()));
		} finally {
			DBUtil.setProperty(DBUtil.hornetQPort, port);
			PipelineUtil.setProperty("MAX_JOB_RUN_IN_PARALLEL_COUNT", limit, false);
			// Reset again so that later code reads the restored port.
			resetManager();
		}
	}

	/** Ends the stand-ins the test's submissions started. */
	@AfterEach
	void endStandIns() {
		// A child whose start time is unknown counts as Instant.MIN and is left running.
		ProcessHandle.current().children().filter(child -> child.info().startInstant().orElse(Instant.MIN).isAfter(start))
				.forEach(ProcessHandle::destroy);
	}

	/** A RunAllJobs table of the rows; returns its path. */
	static String tsv(String... rows) throws Exception {
		// The header names seven columns, and only the oneseq row fills the last one, reference.
		return Files.write(tmp.resolve(unique("jobs") + ".tsv"), ("type\tsample\tpath\tmethod\tdesign\tplatform\treference\n"
				+ String.join("\n", rows)).getBytes()).toString();
	}

	static String status(String sampleId) {
		// Two lookups: the sample ID gives the job ID, and the job ID gives the status.
		Object jobId = dao("JobDao").getEntityData(sampleId, "GET_JOB_ID_FROM_SAMPLE_ID", null);
		return (String) dao("JobDao").getEntityData((String) jobId, "GET_STATUS_OF_JOB", null);
	}

	static AbstractSureCallDataFile wizardFile(String sample) {
		AlignedSingleSureCallDataFile file = (AlignedSingleSureCallDataFile) MainApp.getSpringAppContext().getBean("alignedSingleSureCallDataFile");
		file.setProperty("DATA_TYPES", "ALIGNED");
		file.setProperty("SAMPLE_FILE", bam(sample));
		// The design is named with its build in parentheses, and every design made here is hg19.
		file.setProperty("DESIGN_NAME", design + "(hg19)");
		file.setProperty("SELECTED_ANALYSIS_METHOD", single);
		assertTrue(file.validate(1));
		return file;
	}

	/** The next start of PipelineManagerUtil reads the broker address again. */
	static void resetManager() throws Exception {
		Field instance = PipelineManagerUtil.class.getDeclaredField("pipelinemanagerUtil");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	static TransportConfiguration broker() {
		// The port setting is text, so it is parsed to an Integer for the Netty connector.
		return new TransportConfiguration(NettyConnectorFactory.class.getName(), Map.of("host",
				DBUtil.getProperty(DBUtil.hornetQHost), "port", Integer.valueOf(DBUtil.getProperty(DBUtil.hornetQPort))));
	}

	static int consumers() {
		try (ServerLocator locator = HornetQClient.createServerLocatorWithoutHA(broker());
				ClientSessionFactory factory = locator.createSessionFactory();
				ClientSession session = factory.createSession()) {
			// The core address carries the jms.queue. prefix that the JMS queue name used in
			// queued leaves out.
			return session.queueQuery(new SimpleString("jms.queue.MutationPipelineQueue")).getConsumerCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The IDs of the jobs on MutationPipelineQueue named after one of the samples. */
	static List<String> queued(String... samples) {
		List<String> jobs = new ArrayList<>();
		// A browser reads messages without removing them, so listing the jobs does not take them
		// from the manager.
		ConnectionFactory factory = (ConnectionFactory) HornetQJMSClient.createConnectionFactoryWithoutHA(JMSFactoryType.CF, broker());
		try (Connection connection = factory.createConnection()) {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueBrowser browser = session.createBrowser(HornetQJMSClient.createQueue("MutationPipelineQueue"));
			connection.start();
			for (Object message : Collections.list(browser.getEnumeration())) {
				JobArguments job = (JobArguments) ((ObjectMessage) message).getObject();
				for (String sample : samples) {
					// String.valueOf turns a null job name into the text null, which matches no
					// sample; the underscore keeps sample Sab from matching a job named Sabc_1.
					if (String.valueOf(job.getJobName()).startsWith(sample + "_")) {
						jobs.add(job.getJobID());
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return jobs;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 120 times, one second apart, for about two minutes in all, then asserts
		// once more so that a timeout fails the test.
		for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
			Thread.sleep(1000);
		}
		assertTrue(condition.getAsBoolean());
	}

	interface Run {
		void run() throws Exception;
	}

	static String stdout(Run run) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Autoflush sends each println to the buffer, and finally puts the old stream back even
		// when run throws.
		System.setOut(new PrintStream(out, true));
		try {
			run.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	static IGPREntityDao dao(String key) {
		return MostUsedBeans.getIgprFactoryInstance().getGPREntityDao(key);
	}

	static String unique(String prefix) {
		// The first eight characters of a random UUID are hex digits that come before its first
		// hyphen.
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	static String design(int type, Map<String, Object> attributes) throws Exception {
		File folder = tmp.resolve(unique("design")).toFile();
		folder.mkdirs();
		Files.write(new File(folder, "covered.bed").toPath(), "chr1\t10\t20\n".getBytes());
		HashMap<String, Object> all = new HashMap<>(attributes);
		// The four fixed settings are added after the copy, so they override the same keys in
		// attributes.
		all.putAll(Map.of("IS_IMPORT_COMPLETED", "true", "SAVED_FOLDER_PATH", folder.getPath(), "PLATFORM", "ILLUMINA", "GENOME_BUILD", "hg19"));
		// covered.bed names the file written above inside this design's folder.
		GPRDesign design = new GPRDesign(type, unique("Design"), "covered.bed", null, all);
		assertTrue(dao("DesignDao").saveEntity(design));
		return design.getDesignName();
	}

	static String method(AnalysisMethodType type) {
		AnalysisMethod method = new AnalysisMethod(unique("Id"), unique("Method"), new Date(), new Date(), "tester",
				type.getAnalysisMethodType(), 0);
		// The type goes to the constructor through getAnalysisMethodType and is also set as the
		// enum here.
		method.setMetohdType(type);
		method.setParamMap(new ExtendedProperties());
		method.getParamMap().setProperty("REMOVE_DUPLICATES_FLAG", "false");
		assertTrue(dao("AnalysisMethodDao").saveEntity(method));
		return method.getName();
	}

	/** An empty BAM with one read group of the sample. */
	static String bam(String sample) {
		SAMFileHeader header = new SAMFileHeader();
		header.addSequence(new SAMSequenceRecord("chr1", 1000));
		SAMReadGroupRecord group = new SAMReadGroupRecord(sample);
		group.setSample(sample);
		group.setPlatform("Illumina");
		header.addReadGroup(group);
		// The file is named after the sample, so two calls with one sample write the same file.
		File bam = tmp.resolve(sample + ".bam").toFile();
		// Closing the writer at once leaves a BAM that holds only the header and no reads.
		new SAMFileWriterFactory().makeBAMWriter(header, false, bam).close();
		return bam.getPath();
	}
}
