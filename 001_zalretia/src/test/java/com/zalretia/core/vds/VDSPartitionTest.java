/*
 * Checks that start-up writes the system partition's disk path into partition.xml and that the
 * shipped file has no other partition. It then appends a LocalLogic partition /pa and an untyped
 * partition /pb, re-runs the module's init and compares VDSParameters with what was written.
 * Folders and a document are created there, and the test checks where they land on disk. The
 * finally block restores the file and clears both static tables so later tests see the shipped
 * setup again.
 */
package com.zalretia.core.vds;

import static com.zalretia.extend.Fixture.*;
import static org.junit.Assert.*;

import com.zalretia.WebApp;
import com.zalretia.bridge.ModuleControl;
import com.zalretia.util.Xml;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

public class VDSPartitionTest {

	@BeforeClass
	public static void start() throws Exception {
		WebApp.start();
	}

	@Test
	public void theSystemPartitionAndAnExtraLocalPartitionHoldTheirFolders() throws Exception {
		Path config = Paths.get(WebApp.WebPath, "config/partition.xml");
		assertEquals("start-up writes where the system partition keeps its files", WebApp.Home + "/doc/document/ep",
				Xml.getElementValue(Xml.getDocumentObj(config.toString()), "Siang>Partition>SystemPartition>PhysicLocation"));
		// With only the system partition, the partition table stays null.
		assertNull("the shipped file has no other partition", VDSParameters.PartitionList);
		// Before /pa is configured, the connection check reports true for it.
		assertTrue((Boolean) link("VDSModule", "isSmbConnection", "/pa"));
		String shipped = new String(Files.readAllBytes(config), StandardCharsets.UTF_8), part = WebApp.Home + "/part1";
		Files.write(config, shipped.replace("</Partition>", "<Part1><Location>/pa</Location><PhysicLocation>" + part + "</PhysicLocation><Type>LocalLogic</Type></Part1>"
				+ "<Part2><Location>/pb</Location><PhysicLocation>/nowhere</PhysicLocation><Type></Type></Part2></Partition>").getBytes(StandardCharsets.UTF_8));
		try {
			ModuleControl.getModuleInstance("VDSModule").init();
			// A partition row holds location, physical path and type, in that order.
			assertArrayEquals(new String[] {"/pa", part, "LocalLogic"}, VDSParameters.PartitionList[0]);
			// /pb has an empty Type, so its row stays null.
			assertNull("a partition without a type is left out", VDSParameters.PartitionList[1][0]);
			// The local partition gets no connection-status entry.
			assertNull("a local partition has no connection status", VDSParameters.LogicSmbList[0][0]);
			assertTrue((Boolean) link("VDSModule", "isSmbConnection", "/pa/a.txt"));
			dir("/pa");
			doc("/pa/a.txt");
			dir("/pb");
			// The document is stored in the partition's own folder.
			assertTrue(new File(part, "a.txt").isFile());
			// /pb, left out of the table, falls back to a folder in the system partition.
			assertTrue(new File(WebApp.Home + "/doc/document/ep/pb").isDirectory());
			assertEquals("a.txt", ((String[][]) link("VDSModule", "getDirList", "/pa", "", "", 0, 0))[0][0]);
		} finally {
			Files.write(config, shipped.getBytes(StandardCharsets.UTF_8));
			// The static tables are reset by hand because restoring the file alone does not change
			// them.
			VDSParameters.PartitionList = null;
			VDSParameters.LogicSmbList = null;
		}
	}
}
