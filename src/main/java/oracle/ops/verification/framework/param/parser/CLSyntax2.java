package oracle.ops.verification.framework.param.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.cluster.verification.constraints.XmlParserException;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.util.VerificationUtil;

/**
 * <p>
 * Based on the syntax specification and the CL arguments, this class validates the CL arguments.  
 * </p>
 * 
 */
public class CLSyntax2
{
  /** stores the message bundle **/
  private static MessageBundle s_msgBundle = VerificationUtil.getMessageBundle("Prvp");
  
  /** String constants **/
  public static String STR_VERBOSE = "-verbose";
  public static String STR_HELP = "-help";
  public static String STR_LIST = "-list";
  public static String STR_VERSION = "-version";
  public static String STR_COMPONENT = "comp";
  public static String STR_STAGE = "stage";
  static final String FSEP = System.getProperty("file.separator");
  static final String LSEP = System.getProperty("line.separator");
  static final String TAB = "\t";
  /**
   * Static fields initialize in text order, so s_msgBundle must stay declared above this line or
   * it is still null here.
   */
  private final static String USAGE_TEXT = LSEP+s_msgBundle.getMessage("3000",false)+LSEP;
  final static String DESCRIPTION_TEXT = s_msgBundle.getMessage("3001",false)+LSEP;
 
  private final static String OPT_COMMON = " ["+STR_VERBOSE+"]";
  /**
   * Not final: setRunCluvfyTxt replaces it, and every usage builder reads it at call time, so it
   * must keep its trailing space.
   */
  static String CLUVFY_TEXT = "cluvfy ";
  final static String RUN_CLUVFY_TEXT = "runcluvfy";
  public final static String FROM_RUNCLUVFY = "_FROM_RUNCLUVFY";
  
  /** List of commands to be run for this stage **/
  private static List<CLCommand> m_commands = null;
  
  /**
   * When true, validate ends the JVM with exit 0 after printing help, version or list usage, and
   * with exit 1 on any error. When false it only returns the result.
   */
  private static boolean m_exitOnError = true;
  
  private static void testValidate(String release, String command)
  {
    try{
      // Turned off so validate returns instead of exiting. It stays off afterwards, and any
      // exception is dropped.
      m_exitOnError = false;
      System.out.println(release+":"+command+"=>");
      System.out.println(validate(release, command.split("\\s+"))+"\n");
    }catch(Exception ex){      
    }
  } 
  /**
   * Entry point for testing purpose
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    String release = "";
    String command = "";
    
    command = "stage -pre crsinst -upgade -n node1.example -rolling -src_crshome /tmp -dest_crshome /bar -crs_version 11.2.0.3";
    testValidate(release, command);    
  }
  
  /**
   * Validates CL Arguments
   * @param String release the release whose syntax is used
   * @param String[] commandTokens are passed CL arguments
   */
  public static boolean validate(String release, String[] commandTokens)
  {    
    Trace.out(5, "Method entry. release=%s, commandStr=%s", 
        new Object[] {release, VerificationUtil.strArr2String(commandTokens)});
    
    List<String> tokens = new ArrayList<String>();
    
    // Copy the commandTokens to a list
    for(String token : commandTokens)
    {
      tokens.add(token);
    }
    
    try 
    {
      CLSyntaxXMLParser parser = new CLSyntaxXMLParser();
      // Commands are reloaded for the given release on every call and kept in the shared static
      // that getUsageText and matchCommand read.
      m_commands = parser.getCommands(release);
    }catch(XmlParserException ex){
      System.out.println(LSEP+"ERROR:");
      System.out.println(ex.getMessage());
      System.out.println(getUsageText(commandTokens));
      if (m_exitOnError)
      {
        // CL args not matching syntax
        System.exit(1);
      }
      return false;
    }

    // Default exception
    InvalidCLException exception = new InvalidCLException(s_msgBundle.getMessage("1001", false));

    boolean valid = false;
    
    if(tokens.contains(STR_HELP) || tokens.contains(STR_LIST) || tokens.contains(STR_VERSION))
    {
      CLCommand matchedCommand = matchCommand(tokens);
      
      if(tokens.size() == 1 && tokens.get(0).equals(STR_HELP))
      {
        // Valid "-help" command
        System.out.println(getUsageText(commandTokens));
        if (m_exitOnError)
          System.exit(0);
        valid = true;
      }
      else if(tokens.size() == 1 && tokens.get(0).equals(STR_VERSION))
      {
        // Valid "-version" command
        System.out.println(getVersionText());
        if (m_exitOnError)
          System.exit(0);
        valid = true;
      }
      else if(matchedCommand != null) 
      {
        // "-list" is valid only as exactly two tokens, the command name then the flag, e.g. "stage
        // -list".
        if(tokens.contains(STR_LIST) && tokens.size()!=2)
        {
          // Further CL options along with -list are invalid
          valid = false;
          exception = new InvalidCLException(s_msgBundle.getMessage("1001", false));
        }
        else
        {
          // Commands which are valid for help, i.e. "stage -pre dbqual -list" or "comp crs -help"
          System.out.println(getUsageText(commandTokens));
          if (m_exitOnError)
            System.exit(0);
          valid = true;
        }
      }
      else
      {
  			valid = false;
  			exception = new InvalidCLException(s_msgBundle
  					.getMessage("1001", false));
      }
    }
    else
    {
			try 
			{
				// The first command that accepts the tokens wins. An InvalidCLException from any
				// command stops the search, and its message replaces the default.
				for (CLCommand command : m_commands)
				{
					if(command.isValid(tokens))
					{
						valid = true;
						break;
					}
				}
			} catch (InvalidCLException ex) {
				exception = ex;
			}
    }    
  
    if(!valid)
    {
      System.out.println(LSEP+"ERROR:");
      System.out.println(exception.getMessage());
      System.out.println(getUsageText(commandTokens));
      
      if (m_exitOnError)
      {
        // CL args not matching syntax
        System.exit(1);
      }
    }
    return valid;
  }
  
  public static String getVersionText()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(VerificationConstants.FRAMEWORK_VERSION);
    sb.append(" Build ");
    // Underscores are stripped from the build tag before it is appended.
    sb.append(VerificationConstants.CVF_VERSION.replaceAll("_", ""));
    return sb.toString();
  }
  
  public static String getUsageText(String[] commandTokens)
  {
    StringBuffer sb = new StringBuffer(USAGE_TEXT);
    // With no tokens, or before validate has loaded the commands, only the generic text is
    // appended.
    if(commandTokens != null && commandTokens.length != 0 && m_commands!=null)
    {
      CLCommand matchedCommand = matchCommand(Arrays.asList(commandTokens));
      if(matchedCommand != null)
      {
        sb.append(matchedCommand.getUsageText(commandTokens));
      }
      else
      {
        sb.append(getUsageText_generic());
      }
      return sb.toString();
    }
    else
    {
      sb.append(getUsageText_generic());
      return sb.toString();
    }
  }
  
  /**
   * Compares only the first token with command names, and the first match wins. Returns null for a
   * null or empty list or when commands are not loaded.
   */
  private static CLCommand matchCommand(List<String> commandTokens)
  {
    CLCommand matchCommand = null;
    if(m_commands != null && commandTokens != null && commandTokens.size() != 0)
    {
      for (CLCommand command : m_commands)
      {
        if (command.getName().equals(commandTokens.get(0)))
        {
          matchCommand = command;
          break;
        }
      }
    }

    return matchCommand;
  }
  
  /**
   * 
   * <p>Returns generic usage text</p>
   * 
   * @return String generic usage text describing cluvfy commands
   */
  static String getUsageText_generic()
  {
    StringBuffer sb = new StringBuffer();    
    sb.append(CLUVFY_TEXT + "[-help|-version]" + LSEP);
    sb.append(getUsageText_stage_help());
    sb.append(getUsageText_stage_usage());
    sb.append(getUsageText_comp_help());
    sb.append(getUsageText_comp_usage());

    sb.append(LSEP);
    return sb.toString(); 
    
  }
  
  /**
   * 
   * <p>Returns comp help usage text</p>
   * 
   * @return String comp help usage text describing cluvfy comp commands
   */
  static String getUsageText_comp_help()
  {
    StringBuffer sb = new StringBuffer();    
    sb.append(CLUVFY_TEXT + "comp  {-list|-help}" + LSEP);
    return sb.toString(); 
    
  }
  
  /**
   * 
   * <p>Returns comp usage text</p>
   * 
   * @return String comp usage text describing cluvfy comp commands
   */
  static String getUsageText_comp_usage()
  {
    StringBuffer sb = new StringBuffer();    
    sb.append(CLUVFY_TEXT + "comp  <component-name> ");
    sb.append("<component-specific options> "+ OPT_COMMON + LSEP);
    return sb.toString(); 
    
  }
  
  /**
   * 
   * <p>Returns stage help usage text</p>
   * 
   * @return String stage help usage text describing cluvfy stage commands
   */
  static String getUsageText_stage_help()
  {
    StringBuffer sb = new StringBuffer();    
    sb.append(CLUVFY_TEXT + "stage {-list|-help}" + LSEP);
    return sb.toString(); 
    
  }
  
  /**
   * 
   * <p>Returns stage usage text</p>
   * 
   * @return String stage usage text describing cluvfy stage commands
   */
  static String getUsageText_stage_usage()
  {
    StringBuffer sb = new StringBuffer();    
    sb.append(CLUVFY_TEXT + "stage {-pre|-post} <stage-name> ");
    sb.append("<stage-specific options> "+OPT_COMMON + LSEP);
    return sb.toString(); 
    
  }
  
  /**
   * <p>Sets CLUVFY_TEXT to runcluvfy.sh for unix platform or to the platform script file name otherwise.</p>
   */
  public static void setRunCluvfyTxt()
  {
    Trace.out("Method Entry.");
    // Must run before usage text is built, or the text still shows the previous name.
    NativeSystem nativeSys = new SystemFactory().CreateSystem();
    if(nativeSys.isUnixSystem()) {
      // Unix
      CLUVFY_TEXT = RUN_CLUVFY_TEXT + ".sh "; 
    } else {
      // Non-unix
      CLUVFY_TEXT = nativeSys.getScriptFileName(RUN_CLUVFY_TEXT)+ " "; 
    }
  }
  
  /** 
   * Gets the status of exitOnError
   * 
   * @return boolean indicating true for exit on error
   */
  public static boolean isExitOnError()
  {
    return m_exitOnError;
  }
  /** 
   * Sets exitOnError
   */
  public static void setExitOnError(boolean exitOnError)
  {
    m_exitOnError = exitOnError;
  }  
}
