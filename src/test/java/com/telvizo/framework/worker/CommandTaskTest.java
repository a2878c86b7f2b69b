/*
 * Starts the Spring context and the database once per JVM, then drives the rule set export worker
 * as a CommandTask through run(). The first test stores a rule set whose recategorization and
 * auto-suppress sets each hold one rule, then reads the exported JSON back as a RuleSet. The
 * second names a rule set that does not exist and checks the error text. Both tests wait on the
 * PostCommandAction latch before reading the task's context.
 */
package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.telvizo.framework.command.CommandTask;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.RuleSet;
import com.telvizo.genepanel.entities.dao.DaoTestBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule set export that NewWSubmitJobs.export_rule runs as a CommandTask: a stored rule set is
 * written into the job folder; an unknown one leaves ERROR_MSG in the task's context. Either way
 * the task's PostCommandAction runs.
 */
class CommandTaskTest {

	@TempDir
	Path jobFolder;

	@BeforeAll
	static void startContext() {
		new File("log").mkdirs();
		// Skips the start when another test class in the same JVM has already built the context,
		// so the beans and database set up there are reused.
		if (MainApp.getSpringAppContext() == null) {
			MainApp.initContext("GenePanel-context.xml");
			MainApp.initDB();
		}
	}

	@Test
	void exportsTheStoredRuleSetIntoTheJobFolder() throws Exception {
		// A random id keeps the rows of earlier runs against the same database from colliding with
		// this one.
		String id = "RuleSet_" + UUID.randomUUID();
		DaoTestBase.sql("INSERT INTO rule_set VALUES (?, ?)", id, id);
		// The detail rows tie the rule set to the hg19 build and to two further rule set ids: id +
		// "R" for recategorization and id + "S" for auto-suppress.
		DaoTestBase.sql("INSERT INTO rule_set_details VALUES (?, 'GENOME_BUILD', 'hg19'), (?, 'reCategorizationRuleSetId', ?), "
				+ "(?, 'variantAutoSuppressRuleSetId', ?)", id, id, id + "R", id, id + "S");
		// Each rule entry's site_id names the rule set it belongs to: the CATEGORY rule belongs to
		// id + "R", and the SUPPRESS rule on chr2 belongs to id + "S".
		DaoTestBase.sql("INSERT INTO rule_entry (rule_id, site_id, action_column, chr, start, stop, ref, allele, new_value) "
				+ "VALUES (?, ?, 'CATEGORY', 'chr1', 100, 101, 'A', 'G', 'Benign'), (?, ?, 'SUPPRESS', 'chr2', 5, 6, 'C', 'T', NULL)", id + "1", id + "R",
				id + "2", id + "S");

		// The selection carries the build as "(hg19)" after the id; a missing ERROR_MSG means the
		// export ran.
		assertNull(run(id + "(hg19)").get("ERROR_MSG"));

		// The file is read back with Gson, so the assertions check what the export wrote rather
		// than what the database holds.
		RuleSet exported = new Gson().fromJson(Files.readString(jobFolder.resolve("RuleSet.json")), RuleSet.class);
		assertEquals("Benign", exported.getReCategorizationRule().getReCategorizationRuleVariants("CATEGORY").iterator().next().getNewValue());
		assertEquals("chr2", exported.getVariantAutoSuppress().getAutoSuppressVariants().iterator().next().getChr());
	}

	@Test
	void leavesTheErrorInTheContextOfAFailedTask() throws Exception {
		// "Unknown" names no stored rule set, and the message names both it and the build given in
		// GENOME_BUILD.
		assertEquals("No rule set Unknown for hg19", run("Unknown").get("ERROR_MSG"));
	}

	/** Runs the export as a task and waits for its PostCommandAction. */
	private HashMap<Object, Object> run(String ruleSet) throws Exception {
		HashMap<Object, Object> command = new HashMap<>();
		command.put("SELECTED_RULE_SET", ruleSet);
		command.put("RULE_SET_EXPORT_FILE_SELECTED", jobFolder.toString());
		command.put("GENOME_BUILD", "hg19");
		// The worker is looked up by its bean reference and receives this map as its command.
		CommandTask task = MostUsedBeans.getCommandManager().getCommandTask("createRuleSetExportFileWorkerRef", command);
		CountDownLatch postCommandAction = new CountDownLatch(1);
		// The action counts the latch down and returns true.
		task.setPostCommandAction(() -> {
			postCommandAction.countDown();
			return true;
		});
		task.execute();
		// get() waits for the task's own result. The latch then waits up to 10 seconds for the
		// PostCommandAction, so the context is read only after that action has run.
		task.get();
		assertTrue(postCommandAction.await(10, TimeUnit.SECONDS));
		// The context is copied, so the assertions read a snapshot taken after the action ran.
		return new HashMap<>(task.getCommandContext());
	}
}
