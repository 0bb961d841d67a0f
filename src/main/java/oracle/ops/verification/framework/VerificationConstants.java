/*
 * Gathers the verification framework's shared constants as fields of an interface, so each field
 * is implicitly public, static and final, and a class that implements it can use the names
 * unqualified. The values fall into groups: component and stage identifiers, check-placement and
 * node-group codes, output tags, result codes, daemon, product and release names, and key names
 * for variables. The three version strings come from VerificationVersion. The separators are read
 * from system properties once, when the interface is initialized.
 */
package oracle.ops.verification.framework;

public interface VerificationConstants
{

  // Strings
  public static final String LSEP           = System
                                                .getProperty("line.separator");
  /**
   * FSEP and LSEP are read from system properties once, at interface initialization; on a typical
   * Unix JVM FSEP is a slash and LSEP a newline.
   */
  public static final String FSEP           = System
                                                .getProperty("file.separator");
  /**
   * Holds the four-letter text NULL, not the null reference, so a variable that is null never
   * equals it.
   */
  public static final String NULL           = "NULL";

  // Component identifiers
  public static final String COMP_NODE_CONNECTIVITY      = "nodecon";
  public static final String COMP_NODE_REACHABILITY      = "nodereach";
  public static final String COMP_SPACE_AVAILABILITY     = "space";    
  public static final String COMP_SHARED_STORAGE_ACCESS  = "ssa";
  public static final String COMP_SYSTEM_REQUIREMENTS    = "sys";    
  public static final String COMP_ADMIN_PRIVILEGES       = "admprv";
  /**
   * Same text as STAGE_CFS_SETUP, so the string alone does not tell a component from a stage;
   * which kind is meant must be known from context.
   */
  public static final String COMP_CFS_INTEGRITY          = "cfs";
  public static final String COMP_CLUSTER_MGR_INTEGRITY   = "clumgr";
  public static final String COMP_CLUSTER_INTEGRITY       = "clu";
  public static final String COMP_OCR_INTEGRITY           = "ocr";
  public static final String COMP_CRS_INTEGRITY           = "crs";
  public static final String COMP_PEER_COMPATIBILITY      = "peer";
  public static final String COMP_NODEAPP_EXISTENCE       = "nodeapp";
  public static final String COMP_OLR_INTEGRITY           = "olr";
  public static final String COMP_HA_INTEGRITY            = "ha";
  public static final String COMP_SOFTWARE                = "software";
  public static final String COMP_ASM_INTEGRITY           = "asm";
  public static final String COMP_USM_INTEGRITY           = "acfs";
  public static final String COMP_GPNP_INTEGRITY          = "gpnp";
  public static final String COMP_GNS_INTEGRITY           = "gns";
  public static final String COMP_SCAN           	      = "scan";
  public static final String COMP_OHASD_INTEGRITY         = "ohasd";
  public static final String COMP_NTP_INTEGRITY           = "ntp";
  public static final String COMP_CTSS_INTEGRITY          = "clocksync";
  public static final String COMP_VDISK_INTEGRITY         = "vdisk";
  public static final String COMP_HEALTH                  = "health";
  public static final String COMP_DNS_INTEGRITY           = "dns";
  public static final String COMP_DHCP_INTEGRITY          = "dhcp";
  public static final String COMP_HEALTH_CHECK            = "healthcheck";
  public static final String COMP_FREE_SPACE            = "freespace";

  // Stage identifiers
  public static final String STAGE_HW_OS_SETUP           = "hwos";
  public static final String STAGE_CFS_SETUP             = "cfs";
  public static final String STAGE_VENDOR_CM_SETUP       = "vndrcm";
  public static final String STAGE_CLUSTER_SVC_SETUP      = "crsinst";
  public static final String STAGE_HACONFIG              = "hacfg";
  public static final String STAGE_RDBMS_INSTALL         = "dbinst";
  public static final String STAGE_DB_CONFIG              = "dbcfg";  
  /**
   * STAGE_NODE_ADDITION and STAGE_NODE_ADD both hold "nodeadd", so either name selects the same
   * stage and the two compare equal.
   */
  public static final String STAGE_NODE_ADDITION          = "nodeadd";  
  public static final String STAGE_STORAGE_ADDITION       = "storadd";  
  public static final String STAGE_NETWORK_MODIFICATION   = "netmod";
  public static final String STAGE_NODE_ADD              = "nodeadd";
  public static final String STAGE_NODE_DEL              = "nodedel";
  public static final String STAGE_USM_CONFIG            = "acfscfg";
  
  // Place of check
  public static final int PRE_STAGE_CHECK                 = 1;
  public static final int POST_STAGE_CHECK                 = 2;
  
  // Node list type
  public static final int PRIMARY_GROUP                   = 1;
  public static final int SECONDARY_GROUP                 = 2;
  public static final int ANY_GROUP                       = 3;
  
  // Pre-requisite stage identifiers
  public static final String USER_EQUIV             = "user_equiv";
  /**
   * Pre-requisite identifiers use underscore-separated names such as crs_inst, which differ from
   * the short stage identifiers such as crsinst above.
   */
  public static final String CFS_INSTALL            = "cfs_inst";
  public static final String RDBMS_INSTALL          = "db_inst";
  public static final String CRS_INSTALL            = "crs_inst";
  public static final String HA_CONFIG              = "ha_config";
  public static final String DB_CONFIG              = "db_config";
  public static final String NODE_ADD               = "node_add";
  public static final String NODE_DEL               = "node_del";
  public static final String USM_CONFIG             = "acfs_config";
  
  // Output parsing tags
  public static final String TAG_ERES_START         = "<CV_ERES>";
  /**
   * Each end tag repeats its start tag with a slash after the opening bracket, so pairs such as
   * <CV_VAL> and </CV_VAL> enclose one piece of output.
   */
  public static final String TAG_ERES_END           = "</CV_ERES>";
  public static final String TAG_VRES_START         = "<CV_VRES>";
  public static final String TAG_VRES_END           = "</CV_VRES>";
  public static final String TAG_VAL_START          = "<CV_VAL>";
  public static final String TAG_VAL_END            = "</CV_VAL>";
  public static final String TAG_ERR_START          = "<CV_ERR>";
  public static final String TAG_ERR_END            = "</CV_ERR>";
  public static final String TAG_LOG_START          = "<CV_LOG>";
  public static final String TAG_LOG_END            = "</CV_LOG>";
  public static final String TAG_PTXT_START         = "<CV_PTXT>";
  public static final String TAG_PTXT_END           = "</CV_PTXT>";
  public static final String TAG_TRC_START          = "<CV_TRC>";
  public static final String TAG_TRC_END            = "</CV_TRC>";
  public static final String TAG_CMD_START          = "<CV_CMD>";
  public static final String TAG_CMD_END            = "</CV_CMD>";  
  public static final String TAG_CUR_START          = "<CV_CUR>";
  public static final String TAG_CUR_END            = "</CV_CUR>";
  public static final String TAG_CFG_START          = "<CV_CFG>";
  public static final String TAG_CFG_END            = "</CV_CFG>";
  
  // Clusterware daemons
  public static final String DAEMON_CRSD            = "crsd";
  public static final String DAEMON_OHASD           = "ohasd";
  /**
   * DAEMON_CSSD holds ocssd, so here the value and the constant name differ.
   */
  public static final String DAEMON_CSSD            = "ocssd";
  public static final String DAEMON_EVMD            = "evmd";
  public static final String DAEMON_ONSD            = "onsd";

  /*
   * Product names
   */
  public static final String PROD_CRS               = "crs";
  public static final String PROD_HA                = "ha";
  public static final String PROD_DATABASE           = "database";
  
  /*
   * Product releases
   */
  public static final String REL_10GR1              = "10gR1";
  public static final String REL_10GR2              = "10gR2";
  public static final String REL_11GR1              = "11gR1";
  public static final String REL_11GR2              = "11gR2";
  /**
   * Points at REL_11GR2; moving the current release means repointing this constant at another REL_
   * value.
   */
  public static final String CUR_RELEASE            = REL_11GR2;

  /*
   * Filetype
   */
  public static final String FILE_TYPE_SOFTWARE     = "software";
  public static final String FILE_TYPE_DATA         = "data";
  public static final String FILE_TYPE_OCR_VDISK    = "ocr_vdisk";

  /*
   * Result related constants
   */
  public static final int    SUC                    = 1;
  /**
   * Result codes SUC (1) through UNDEFINED (5) are compared with Result.getStatus(); the AIX tasks
   * skip any node whose status is not SUC and record only SUC or FAIL themselves.
   */
  public static final int    PART_SUC               = 2;
  public static final int    FAIL                   = 3;
  public static final int    PART_FAIL              = 4;
  public static final int    UNDEFINED              = 5;

  /*
   * Classes should use these three constants 
   * to represent the node list they would like to
   * run task on.
   */
  public static final int    RUN_ON_ALL             = 1;
  /**
   * Node-selection codes 1 to 3 share their numbers with SUC, PART_SUC and FAIL, so an int alone
   * does not say which group it belongs to.
   */
  public static final int    RUN_ON_SOME            = 2;
  public static final int    RUN_ON_NONE            = 3;
  
  /*
   * Names of the different NodeApps 
   */
  public static final String    NODEAPP_TXT_VIP        = "VIP";
  public static final String    NODEAPP_TXT_GSD        = "GSD";
  public static final String    NODEAPP_TXT_ONS        = "ONS";
  public static final String    NODEAPP_TXT_EONS       = "EONS";  
  public static final String    NODEAPP_TXT_NETWORK    = "NETWORK";  
  
  /*
   * Framework version 
   */
  public static final String CVF_VERSION            = VerificationVersion.EXECTASK_VERSION;
  /**
   * VerificationVersion's fields are string literals, so these three are compile-time constants
   * and are copied into each class that uses them when it is compiled; a changed version needs
   * those classes recompiled.
   */
  public static final String SETUID_PROGRAM_VERSION = VerificationVersion.CVUQDISK_VERSION;
  public static final String FRAMEWORK_VERSION      = VerificationVersion.FRAMEWORK_VERSION;
  

  
  // USM related constants
  public static final String USM_TXT = "USM" ;
  public static final String USM_TXT_EXP = "Universal Storage Management" ;
  
  // ASM related constants
  public static final String ASM_TXT = "ASM" ;
  public static final String ASM_TXT_EXP = "Automatic Storage Management";
  
  // Min ASM diskgroup size to create database
  public static final long ASM_DG_MIN_SIZE_FOR_DB = 400;

  /**
   * A long marker and its text form for an unsupported value; -2 is negative, so it stays apart
   * from any non-negative size or count.
   */
  public static final long LONG_UNSUPPORTED = -2;
  public static final String STR_UNSUPPORTED = "UNSUPPORTED";
 
  /**
   * Same values as FSEP and LSEP, read from the same system properties.
   */
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");
  public static final String LINE_SEPARATOR = System.getProperty("line.separator"); 
  
  /**
   * Key names for variables (the VAR_ prefix), not the variables' contents.
   */
  public static final String VAR_OCR_LOCATIONS = "OCR_LOCATIONS";
  public static final String VAR_VOTING_LOCATIONS = "VOTING_LOCATIONS";
 
  /**
   * The two NTP daemon query modes; the boot-time mode is spelled startup.
   */
  public static final String NTPD_QUERY_OPTION_MODE_COMMANDLINE = "commandline";
  public static final String NTPD_QUERY_OPTION_MODE_BOOTTIME = "startup";
  
  public static final String LOCAL_USER_CHECK = "user";
  public static final String LOCAL_GROUP_CHECK = "group";
  
  public static final String CRS_HOME = "CRS_HOME";
  public static final String ORACLE_BASE = "ORACLE_BASE";
  public static final String ORACLE_HOME = "ORACLE_HOME";
  
  public static final String GNS_DOMAIN_NAME = "GNS_SUB_DOMAIN";
  public static final String GNS_VIP_ADDRESS = "GNS_VIP_ADDRESS";
  
  public static final String SCAN_NAME = "SCAN_NAME";

  /**
   * Request and reply strings of one alive exchange; both carry the same trailing suffix.
   */
  public static final String ODNSD_ALIVE_REQUEST  =  "areYouAliveD6677FD387F7";
  public static final String ODNSD_ALIVE_RESPONSE =  "yesAliveD6677FD387F7";
  
  public static final int    MAX_ALERT_MSGLENGTH   =  750;
  
  public static final String VAR_HA_CONFIG = "HA_CONFIG";
  public static final String VAR_CRS_CONFIG = "CRS_CONFIG";
  public static final String VAR_ISROLLING = "ISROLLING";
  public static final String VAR_INSTALL_OPTION = "INSTALL_OPTION";
  public static final String VAR_POST_SW_INSTALL_API_MODE = "POST_SW_INSTALL_API_MODE";
  
  public static final String CHM_OS = "CHM_OS" ;
}
