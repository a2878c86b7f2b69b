package com.telvizo.framework.worker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.framework.command.CommandTask;
import com.telvizo.framework.main.MainApp;
import com.telvizo.genepanel.bean.utils.MostUsedBeans;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A Work that fails in its CommandTask leaves ERROR_MSG in the task's context, and the task's
 * PostCommandAction still runs, which is what NewWSubmitJobs.export_rule relies on.
 */
class CommandTaskTest {

	@Test
	void failingWorkLeavesErrorMsgAndRunsPostCommandAction() throws Exception {
		new File("log").mkdirs();
		if (MainApp.getSpringAppContext() == null) {
			MainApp.initContext("GenePanel-context.xml");
		}
		HashMap<Object, Object> command = new HashMap<>();
		command.put("ANALYSIS_METHOD_JSON_PATH", new File("no such method.json").getAbsolutePath());
		CommandTask task = MostUsedBeans.getCommandManager().getCommandTask("ValidateMethod", command);
		CountDownLatch postCommandAction = new CountDownLatch(1);
		task.setPostCommandAction(() -> {
			postCommandAction.countDown();
			return true;
		});
		task.execute();
		assertFalse(task.get());
		assertTrue(postCommandAction.await(10, TimeUnit.SECONDS));
		assertTrue(String.valueOf(task.getCommandContext().get("ERROR_MSG")).startsWith("Invalid analysis method in " + command.get("ANALYSIS_METHOD_JSON_PATH")));
	}
}
