/*
 * Builds a state file at STATE_FILE that describes a GPFS file system, a volume group with two
 * volumes and an hdisk, all backed by temporary files, and runs comp ssa and comp cfs against it
 * through runStart. The parser tests point CV_NODE_AGENT at a script that prints a prepared
 * answer, so every command the handler builds reads exactly that text. The sStorageUtil tests
 * check type names and which storage types each file type allows, with and without
 * CV_RAW_CHECK_ENABLED. clearSettings removes both properties after each test.
 */
package oracle.ops.verification.framework.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import oracle.cluster.verification.OracleFileType;
import oracle.cluster.verification.StorageUnit;
import oracle.ops.verification.framework.TestSupport;
import oracle.ops.verification.framework.command.VerificationCommand;

/**
 * comp ssa and comp cfs through the start on a state file of the test, and the storage parsers
 * and rules they rest on.
 */
public class StorageTest extends TestSupport
{
  /**
   * JUnit makes a new instance per test, so each test gets its own directory.
   */
  private File m_dir = Files.createTempDirectory("storage").toFile();

  /**
   * The constructor is here only to declare the exception that the field initializer can throw.
   */
  public StorageTest() throws Exception
  {
  }

  @After
  public void clearSettings()
  {
    System.clearProperty("CV_NODE_AGENT");
    // The type test sets this to false, which drops raw types from discovery; without clearing it,
    // later tests in the same JVM would see fewer types.
    System.clearProperty("CV_RAW_CHECK_ENABLED");
  }

  /** Writes a state file with a GPFS file system, a volume group with a volume, and an hdisk. */
  private void writeState() throws Exception
  {
    // This directory is the mount point that the gpfs line of the state file names.
    new File(m_dir, "gpfs1").mkdir();
    try (RandomAccessFile disk = new RandomAccessFile(new File(m_dir, "hdisk3"), "rw"))
    {
      // 1 << 20 gives the hdisk3 file a length of 1,048,576 bytes.
      disk.setLength(1 << 20);
    }
    // Each line starts with its kind; the lv lines name their volume group, datavg, and no line
    // mentions lv99, which the volume test relies on.
    writeFile(STATE_FILE, "gpfs /dev/gpfs1 " + m_dir + "/gpfs1 0A0B0C0D\nvg datavg 00c8d9e0f1a2b3c4\n" +
                          "lv lv01 datavg\nlv rootlv datavg\nhdisk " + m_dir + "/hdisk3 00f6a1b2c3d4e5f6\n");
  }

  @Test
  public void ssaWithPathsTellsWhichAreShared() throws Exception
  {
    writeState();
    // The list mixes a plain directory, the disk file, a raw and a plain volume name, and a path
    // that was never created, so the run exits with 1.
    Run run = runStart(new String[] { "os.name=AIX" }, "comp", "ssa", "-n", "localhost," + shell("hostname"),
                       "-s", m_dir + "," + m_dir + "/hdisk3,/dev/rlv01,/dev/rootlv," + m_dir + "/none");
    assertEquals(run.toString(), 1, run.code);
    assertTrue(run.out, run.out.matches("(?s).*  " + m_dir + " +not shared.*"));
    assertTrue(run.out, run.out.matches("(?s).*  " + m_dir + "/hdisk3 +Disk +shared by.*"));
    assertTrue(run.out, run.out.matches("(?s).*  /dev/rlv01 +Native LV +shared by.*"));
    assertTrue(run.out, run.out.matches("(?s).*  /dev/rootlv +Native LV +shared by.*"));
    // The directory fails with PRVF-7015 and the missing path with PRVF-7009.
    assertTrue(run.out, run.out.contains("\"" + m_dir + "\": PRVF-7015") && run.out.contains("/none\": PRVF-7009"));
  }

  @Test
  public void ssaDiscoveryFindsTheSharedStorageOfTheFileType() throws Exception
  {
    writeState();
    // An empty settings array leaves os.name as the JVM reports it.
    Run data = runStart(new String[0], "comp", "ssa", "-n", "localhost", "-t", "data");
    assertEquals(data.toString(), 0, data.code);
    // The parentheses are escaped because the strings are regular expressions; the signature is
    // the one that the gpfs line of the state file gives.
    for (String found : new String[] { "gpfs1 +GPFS\\(mmfs\\) +shared by \\[localhost\\], signature 0A0B0C0D",
                                       "hdisk3 +Disk +shared by", "datavg +Native DG +shared by" })
      assertTrue(data.out, data.out.matches("(?s).*" + found + ".*"));
    Run software = runStart(new String[0], "comp", "ssa", "-n", "localhost", "-t", "software");
    assertEquals(0, software.code);
    // The software file type still finds GPFS but no raw disk.
    assertTrue(software.out, software.out.contains("GPFS(mmfs)") && !software.out.contains("Disk"));

    // With the state file gone, nothing shared is found and the run exits with 1.
    removeFile(STATE_FILE);
    software = runStart(new String[0], "comp", "ssa", "-n", "localhost", "-t", "software");
    assertEquals(1, software.code);
    assertTrue(software.out, software.out.contains("No storage shared by all the nodes was found for RAC_SOFTWARE"));
  }

  @Test
  public void cfsChecksAGpfsFileSystemAndItsAccess() throws Exception
  {
    writeState();
    Run run = runStart(new String[0], "comp", "cfs", "-n", "localhost," + shell("hostname"), "-f", m_dir + "/gpfs1");
    assertEquals(run.toString(), 0, run.code);
    assertTrue(run.out, run.out.matches("(?s).*Checking the integrity.*gpfs1 +GPFS\\(mmfs\\) +shared by.*"));
    // A plain directory is not a shared cluster file system, so cfs exits with 1.
    run = runStart(new String[0], "comp", "cfs", "-n", "localhost", "-f", m_dir.getPath());
    assertEquals(1, run.code);
    assertTrue(run.out, run.out.contains("is not a cluster file system that the nodes share"));
  }

  /** @return a command of the handler for the type, run against a test agent that answers this */
  private VerificationCommand answered(int type, String vres, String value, String err) throws Exception
  {
    File agent = new File(m_dir, "agent");
    writeFile(m_dir + "/answer", "<CV_VRES>" + vres + "</CV_VRES><CV_VAL>" + value + "</CV_VAL><CV_ERR>" + err + "</CV_ERR>");
    writeFile(agent.getPath(), "#!/bin/sh\ncat " + m_dir + "/answer\n");
    agent.setExecutable(true);
    System.setProperty("CV_NODE_AGENT", agent.getPath());
    VerificationCommand cmd = (VerificationCommand) new sCommandHandler().genInfoCmd("n1", type);
    cmd.execute();
    return cmd;
  }

  /**
   * From these values, free bytes are fsbavail times fsbsize, 500 * 4096 = 2,048,000, and the
   * signature is fsname:FSTYPE: followed by fsbsize times fsblocks, 4096 * 1000 = 4096000.
   */
  private static final String FS = "<fsname>/u01</fsname><FSTYPE>61267</FSTYPE><fsbsize>4096</fsbsize>" +
    "<fsblocks>1000</fsblocks><fsbfree>600</fsbfree><fsbavail>500</fsbavail><fsfiles>64</fsfiles><fsfree>32</fsfree><fsaccess>3</fsaccess>";
  private static final String MOUNT = "<mnt_dev>/export/a</mnt_dev><mnt_dir>/mnt/a</mnt_dir><mnt_opts>rw</mnt_opts>" +
    "<mnt_shost>srv</mnt_shost><mnt_fstype>nfs</mnt_fstype>";
  /**
   * %s is filled with the disk_state through String.format; disk_size is in bytes, so 2097152
   * reads as 2048 KB.
   */
  private static final String DISK = "<disk><disk_name>/dev/rhdisk3</disk_name><disk_signature>00f6</disk_signature>" +
    "<disk_volgrp>None</disk_volgrp><disk_policy>1</disk_policy><disk_lock>0</disk_lock><disk_state>%s</disk_state>" +
    "<disk_size>2097152</disk_size><disk_owner>grid</disk_owner><disk_group>asm</disk_group><disk_permissions>660</disk_permissions></disk>";

  @Test
  public void eachStorageTypeIsParsedFromItsTags() throws Exception
  {
    sCommandHandler h = new sCommandHandler();
    FSInfo fs = (FSInfo) h.parseInfoResult(answered(5, "0", FS, ""), 5).get(0);
    assertEquals(500 * 4096.0, fs.getFree().sizeIn(StorageUnit.BYTE), 0);
    assertEquals("/u01:61267:4096000", fs.getSignature());
    // The second mount gets /b paths and an fsbavail of 200; ">500<" matches only the fsbavail
    // value, since no other tag holds 500.
    Vector mounts = h.parseInfoResult(answered(2, "0", "<mount>" + MOUNT + FS + "</mount><mount>" +
                                               MOUNT.replace("/a<", "/b<") + FS.replace(">500<", ">200<") + "</mount>", ""), 2);
    NFSInfo nfs = (NFSInfo) mounts.get(0);
    // An NFS signature is the server and the exported path joined by a colon, and its name is the
    // mount directory.
    assertEquals("srv:/export/a", nfs.getSignature());
    assertEquals("/mnt/a", nfs.getName());
    assertEquals(200 * 4096.0, ((NFSInfo) mounts.get(1)).getFree().sizeIn(StorageUnit.BYTE), 0);
    // One cfs_data entry under a count of 1 gives one CFSInfo, whose signature is the cfs_uid and
    // whose type is the type that was requested.
    CFSInfo cfs = (CFSInfo) h.parseInfoResult(answered(10, "0", "<cfs_cnt>1</cfs_cnt><cfs_data><mount>" + MOUNT + FS +
                                                        "</mount><cfs_uid>0A0B</cfs_uid></cfs_data>", ""), 10).get(0);
    assertEquals("0A0B", cfs.getSignature());
    assertEquals(10, cfs.getType());
    assertTrue(h.parseInfoResult(answered(10, "0", "<cfs_cnt>0</cfs_cnt>", ""), 10).isEmpty());
    // Volume groups come one per line as name and signature, so get(1) is the second line.
    StorageInfo vg = (StorageInfo) h.parseInfoResult(answered(11, "0", "datavg 00c8\nappvg 00c9", ""), 11).get(1);
    assertEquals("appvg", vg.getName());
    assertEquals("00c9", vg.getSignature());
    sDisk disk = (sDisk) h.parseInfoResult(answered(1, "0", String.format(DISK, "0"), ""), 1).get(0);
    assertEquals("00f6", disk.getSignature());
    assertEquals(2048.0, disk.getSize().sizeIn(StorageUnit.KBYTE), 0);
    // A disk_state of 1 leaves the signature null, while 0 keeps it.
    disk = (sDisk) h.parseInfoResult(answered(1, "0", String.format(DISK, "1"), ""), 1).get(0);
    assertNull("bad signature", disk.getSignature());
    // A failing status with error text gives an empty vector for this type rather than an
    // exception.
    assertTrue(h.parseInfoResult(answered(2, "1", "", "no nfs"), 2).isEmpty());

    // Each case renames or drops a tag that the parser needs. fail throws an AssertionError, which
    // the catch for StorageException does not swallow, so a parse that succeeds fails the test.
    for (Object[] broken : new Object[][] { { 5, FS.replace("fsbavail", "fsbav") }, { 11, "datavg" },
                                            { 2, "<mount>" + MOUNT.replace("mnt_shost", "host") + FS + "</mount>" } })
    {
      try
      {
        h.parseInfoResult(answered((Integer) broken[0], "0", (String) broken[1], ""), (Integer) broken[0]);
        fail("missing tag of type " + broken[0]);
      }
      catch (StorageException e)
      {
        // expected
      }
    }
  }

  @Test
  public void diskErrorCodesAndTypeAnswers() throws Exception
  {
    sCommandHandler h = new sCommandHandler();
    // Each agent status maps to a message prefix; the installed version in the third message comes
    // from the CV_ERR text, as the expected 1.0.8-1 shows.
    String[][] codes = { { "10010", "PRVF-7017" }, { "10013", "PRVF-7021" },
                         { "10019", "PRVF-7533: The package cvuqdisk on node \"n1\" does not match: cvuqdisk-1.0.9-1 is required, 1.0.8-1 is installed." } };
    for (String[] code : codes)
    {
      try
      {
        h.parseInfoResult(answered(1, code[0], "", "opname:1.0.8-1 found"), 1);
        fail(code[0]);
      }
      catch (StorageException e)
      {
        assertTrue(e.getMessage(), e.getMessage().startsWith(code[1]));
      }
    }
    // parseDiskByName answers status 10011 with null instead of throwing.
    assertNull(h.parseDiskByName(answered(1, "10011", "", ""), "n1", "/dev/rhdisk9"));

    // The answer is KEY=VALUE lines: STTYPE SCSI gives DISK, REALPATH gives the path, and the
    // non-numeric ACCESS x gives -1.
    StorageInfo st = h.parseTypeResult(answered(1, "0", "REALPATH=/dev/rhdisk3\nPREFNAME=/dev/hdisk3\nSTTYPE=SCSI\nACCESS=x", ""), "/dev/hdisk3");
    assertEquals(StorageConstants.DISK, st.getType());
    assertEquals("/dev/rhdisk3", st.getPath());
    assertEquals(-1, st.getAccess());
    try
    {
      // Status 18 raises NonSharedFileSystemException carrying PRVF-7015.
      h.parseTypeResult(answered(1, "18", "", ""), "/tmp");
      fail("not shared");
    }
    catch (NonSharedFileSystemException e)
    {
      assertTrue(e.getMessage().startsWith("PRVF-7015"));
    }
  }

  @Test
  public void typeNamesAndTheTypesOfEachFileType() throws Exception
  {
    assertEquals(StorageConstants.DISK, sStorageUtil.getTypeByStr("SCSI"));
    assertEquals(StorageConstants.NFS, sStorageUtil.getTypeByStr("NFS3"));
    assertEquals(StorageConstants.IBMLV, sStorageUtil.getTypeByStr("IBMLV"));
    try
    {
      // Type names are case sensitive, so the lower-case fs throws.
      sStorageUtil.getTypeByStr("fs");
      fail("names are case sensitive");
    }
    catch (StorageException e)
    {
      // expected
    }
    // Discovery lists NFS, GPFS, DISK, IBMDG and IBMLV in this order.
    int[] raw = { StorageConstants.NFS, StorageConstants.GPFS, StorageConstants.DISK, StorageConstants.IBMDG, StorageConstants.IBMLV };
    assertArrayEquals(raw, sStorageUtil.getDiscoveryTypes());
    assertTrue(sStorageUtil.isValidStorageType(StorageConstants.DISK, OracleFileType.RAC_DATA_FILES));
    assertFalse(sStorageUtil.isValidStorageType(StorageConstants.FILESYSTEM, OracleFileType.RAC_DATA_FILES));
    assertTrue(sStorageUtil.isValidStorageType(StorageConstants.FILESYSTEM, OracleFileType.SI_SOFTWARE));
    // Switching raw checks off leaves only NFS and GPFS for discovery, three supported types for
    // RAC data files, and DISK no longer valid for them.
    System.setProperty("CV_RAW_CHECK_ENABLED", "false");
    assertArrayEquals(new int[] { StorageConstants.NFS, StorageConstants.GPFS }, sStorageUtil.getDiscoveryTypes());
    assertEquals(3, sStorageUtil.getSupportedFileTypes(OracleFileType.RAC_DATA_FILES).length);
    assertFalse(sStorageUtil.isValidStorageType(StorageConstants.DISK, OracleFileType.RAC_DATA_FILES));

    // A disk reports 0 partitions, and any other storage reports -1.
    assertEquals(0, sStorageUtil.getNumDiskPartitions(new sDisk("/dev/hdisk1", "n1", "00f6")));
    assertEquals(-1, sStorageUtil.getNumDiskPartitions(new StorageInfo("/u01", "n1", StorageConstants.FILESYSTEM)));
  }

  @Test
  public void volumeWithoutAVolumeGroupIsAnError() throws Exception
  {
    writeState();
    // The state file's lv01 line places the raw name /dev/rlv01 in datavg.
    assertEquals("datavg", sLvmDGInfo.getDGByVolume(new StorageInfo("/dev/rlv01", "n1", StorageConstants.IBMLV)).getName());
    try
    {
      sLvmDGInfo.getDGByVolume(new StorageInfo("/dev/rlv99", "n1", StorageConstants.IBMLV));
      fail("lv99 has no volume group");
    }
    catch (StorageException e)
    {
      // expected
    }
    // Of the two groups, only datavg, the one that the state file lists, ends up in shared,
    // printed as node:name.
    Vector shared = new Vector();
    new sLvmDGSharedStrategy().findShared(new Vector(java.util.Arrays.asList(
      new sLvmDGInfo("datavg", "n1", "00c8d9e0f1a2b3c4"), new sLvmDGInfo("oldvg", "n1", "0000"))), shared);
    assertEquals("[n1:datavg]", shared.toString());
  }
}
