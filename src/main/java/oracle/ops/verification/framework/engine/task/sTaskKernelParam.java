package oracle.ops.verification.framework.engine.task;

import java.util.ArrayList;
import java.util.List;

import oracle.cluster.verification.SeverityType;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.VerificationConstants;
import oracle.ops.verification.framework.engine.ErrorDescription;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.InvalidRangeManipulationException;
import oracle.ops.verification.framework.util.RangeOfValue;
import oracle.ops.verification.framework.util.RangeOperator;
import oracle.ops.verification.framework.util.RangeType;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.sysman.oii.oiix.OiixException;
import oracle.sysman.oip.oipc.oipcf.OipcfFixUpResult;
import oracle.sysman.oip.oipc.oipcr.OipcrIResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResult;
import oracle.sysman.oip.oipc.oipcr.OipcrResultDetails;
import oracle.sysman.prov.fixup.KernelFixes;

/**
 *
 * <br><B>Base class for checking kernel parameters
 *
 */
public class sTaskKernelParam
extends TaskKernelParam
{

  /**
   * The generic task this one stands in for; the expected value per node and the fixup flag are
   * read from it.
   */
  private TaskKernelParam m_pTask;   

  static String CONSTRAINT_NAME
                 = s_msgBundle.getMessage( "1060", false);


  /**
   * Copies the generic task's state by reference. Results added to m_resultSet therefore land in
   * the generic task's result set, and the range object is shared.
   */
  public sTaskKernelParam(TaskKernelParam genTask)
  {
    m_pTask = genTask;
    m_resultSet = genTask.m_resultSet;
    m_nodeList = genTask.m_nodeList;
    m_paramName = genTask.m_paramName;
    m_expectedRange = genTask.m_expectedRange;
    m_exactEqualTo = genTask.m_exactEqualTo;
    m_expectedStepList = genTask.m_expectedStepList;
    m_maxVal = genTask.m_maxVal;
    m_taskSeverity = genTask.m_taskSeverity;
  }


  /**
   * <br>To retrieve the necessary value from the command output.
   * <p>The sub-class should define the method to seek for the necessary
   * value in the command output and return it.
   *
   * @param cmdoutput the command output string.
   * @param paramName name of the parameter
   * @return Object the parameter value.
   */
  Object getData(String cmdoutput, String paramName)
  {
     String zero = "0";
     // No '=' at all, or '=' as the first character, gives "0".
     if (cmdoutput.indexOf("=") <= 0)
     {
        return zero; 
     }
    
     // Takes the text between the first and second '='. Example: "kernel.sem = 250 32000 100 128"
     // gives "250 32000 100 128".
     String tval = cmdoutput.split("=")[1];
     tval = tval.trim();
     // ip_local_port_range will return a range, not a word
     if (paramName.equals("ip_local_port_range"))
     {
       // A port range needs at least two words. Example: "9000 65500" becomes the integer range >=
       // 9000 and <= 65500. Fewer words give "0".
       String[] wordArr = tval.split("\\s+");
       if (wordArr != null && wordArr.length >= 2)
       {
         RangeOfValue rov = new RangeOfValue(RangeType.INTEGER);
         try
         {
           rov.include(RangeOperator.GE, wordArr[0], 
                    RangeOperator.LE, wordArr[1]);
         }
         catch (InvalidRangeManipulationException e)
         {
           // The range is returned even when include failed.
           if (Trace.isTraceEnabled())
             Trace.out("Ignored error while initializing range for " +
                       "ip_local_port_range:" + e);
         }
         return rov;
       }
       else
         return zero;
     }
     // The semaphore parameters share one line of four numbers, so the name picks the position. On
     // HP-UX, and for any other name, the first word is used. With the example above, semmns gives
     // 32000 and semmni gives 128.
     int wordInx = 0;
     String osName = VerificationUtil.getCurrentOS().toLowerCase();
     if (osName.contentEquals("hp-ux") || osName.contentEquals("hp_ux"))
       wordInx = 0;
     else if (paramName.equals("semmsl"))
       wordInx = 0;
     else if (paramName.equals("semmns"))
       wordInx = 1;
     else if (paramName.equals("semopm"))
       wordInx = 2;
     else if (paramName.equals("semmni"))
       wordInx = 3;

     // parse tval and remove all spaces...
     String[] wordArr = tval.split("\\s+");
     // Too few words for the index, or a non-numeric word, gives "0".
     if (wordArr != null && wordArr.length >= wordInx + 1)
     {
       tval = wordArr[wordInx];
       try
       {
         double dval = VerificationUtil.parseStringToNumber(tval);
         return VerificationUtil.parseObjectToString(dval);
       }
       catch (NumberFormatException ne)
       {
         return zero;
       }
     }
     return zero;
  }

  /**
   * <br>To retrieve the name of the parameter from the command output.
   *
   * @param cmdoutput the command output string.
   * @param paramName name of the parameter
   * @return String the parameter name.
   */
  String getName(String cmdoutput, String paramName)
  {
     // The name is the trimmed text before the first "= "; null when that separator is absent.
     int end = cmdoutput.indexOf("= ");
     if (end < 0)
     {
        return null;
     }
     String tval = cmdoutput.substring(0, end);
     tval = tval.trim();
     return tval;
  }


  /**
   * <br>The method that checks for the status of the Parameter
   * requested against the parameter in the node, and prints the result
   */
  void performVerification()
  {

    ResultSet knlparamRsltSet = new ResultSet();
    GlobalExecution globalExec = new GlobalExecution();
    // Queries all nodes at once; the per-node results are copied into m_resultSet before any
    // report row is written.
    globalExec.getKerParam(m_nodeList, m_paramName, knlparamRsltSet);
    m_resultSet.uploadResultSet(knlparamRsltSet);

    ReportUtil.blankln();
    ReportUtil.println( s_msgBundle.getMessage("1012", false,
                                    new String[]{CONSTRAINT_NAME,
                                    m_paramName} ));

    ReportUtil.writeColHeaders( ReportUtil.NODENAME,
                              ReportUtil.CURRENT,
                              ReportUtil.REQUIRED,
                              ReportUtil.STATUS );

    String reqdValueInString = null;

    for(String node : m_nodeList)
    {
      // Nodes with no expected value get no report row and no result update.
      reqdValueInString = m_pTask.getExpectedValue(node);
      if(reqdValueInString != null)
      {
        Result result = (Result) knlparamRsltSet.getResultTable().get(node);
        Object cur = ReportUtil.UNKNOWN;

        /* If the command ran on a node successfully, then and only then the
         * CURRENT column can print anything more than 'unknown'
         */
        if (result.getStatus() == VerificationConstants.SUC)
        {
          // Status 1 means the query succeeded on the node. Only then is the first result info
          // read; otherwise cur stays UNKNOWN.
          cur = result.getResultInfoSet().elementAt(0);
  
          Trace.out("CURRENT = "+ cur );
          if(cur == null || cur.toString().trim().length() == 0)
          {
            // An empty value is recorded as status 2 with message 7544 and gets no fixup. Because
            // UNKNOWN never meets the requirements, the node then also takes the failure path
            // below.
            cur = ReportUtil.UNKNOWN;
            Trace.out("FAILED:: No value returned for param: "+ 
                                                  m_paramName + " on node:"+
                                                  node);
           /* CVUFixable = false
            * If the kernel parameter value is not returned from a node
            * (which is a very unlikely case), then the kernel parameter
            * value cannot be set on that node, hence this should not be
            * regarded as CVUFixable.
            */
            ErrorDescription errDesc = new ErrorDescription(
                                s_msgBundle.getMessage( "7544", true,
                                                         new String[]{ m_paramName,
                                                                       node}),
                                s_msgBundle, "7544");

            m_resultSet.getResult(node).addErrorDescription(errDesc);
            m_resultSet.addResult(node, 2);
          }
          else
          {
            // cur becomes a RangeOfValue for ip_local_port_range; otherwise it becomes the parsed
            // number or "0".
            cur = getData(cur.toString(), m_paramName);
            String fullParamName = getName(cur.toString(), m_paramName);
            if (fullParamName != null)
            {
              // A found name replaces m_paramName for this node, all later nodes, the fixup and
              // every message.
              m_paramName = fullParamName;
            }
          }
        }

        boolean currentValueVerified = meetsRequirements(cur, reqdValueInString);

        // Save the information into the result table
        m_resultSet.getResult(node).setHasResultValues(true);
        m_resultSet.getResult(node).setExpectedValue(reqdValueInString);
        m_resultSet.getResult(node).setActualValue(String.valueOf(cur));

        if (currentValueVerified)
        {

          Trace.out("Result.OPERATION_SUCCESSFUL:: available value for " +
                    "kernel parameter '" + m_paramName + "' =" + cur);

          ReportUtil.writeRecord(node,
                                 cur.toString(),
                                 reqdValueInString,
                                 ReportUtil.PASSED);

        } /* if (currentValueVerified) */
        else
        {
          // In CLI mode, a port-range parameter (matched by substring) with IGNORABLE severity
          // gets status 4 and FAILED_IGNORABLE. Every other miss gets status 3 and FAILED.
          String nstatus;
          // For CLI OUI mode, report warning for IGNORABLE checks.
          if (m_isCLImode &&
              (m_paramName.contains("ip_local_port_range") ||
               m_paramName.contains("tcp_ephemeral_low") ||
               m_paramName.contains("tcp_ephemeral_high")  ||
               m_paramName.contains("udp_ephemeral_low") ||
               m_paramName.contains("udp_ephemeral_high") ||
               m_paramName.contains("tcp_smallest_anon_port") ||
               m_paramName.contains("tcp_largest_anon_port") ||
               m_paramName.contains("udp_smallest_anon_port") ||
               m_paramName.contains("udp_largest_anon_port")) &&
              SeverityType.IGNORABLE.equals(m_taskSeverity))
          {
            m_resultSet.addResult(node, 4);
            nstatus = ReportUtil.FAILED_IGNORABLE;
          }
          else
          {
            m_resultSet.addResult(node, VerificationConstants.FAIL);
            nstatus = ReportUtil.FAILED;
          }

          if (!currentValueVerified)
          {
            ErrorDescription errDesc = new ErrorDescription(
                                           s_msgBundle.getMessage("7543", true,
                                                                new String[]{ m_paramName,
                                                                              node,
                                                                              reqdValueInString,
                                                                              String.valueOf( cur ) }),
                                           s_msgBundle, "7543");

            m_resultSet.getResult(node).addErrorDescription(errDesc);
            // A fixup is attempted only when the generic task asks for one and the node gave a
            // value.
            if (m_pTask.isFixupReqd() && !ReportUtil.UNKNOWN.equals(cur))
            {
              /* The current value does not meet the expected value;
               * attempt to generate a fixup for this node.
               */
              generateFixup(reqdValueInString, node, cur);
            }
          }
          ReportUtil.writeRecord( node,
                                  cur.toString(),
                                  reqdValueInString,
                                  nstatus);
        } /* !currentValueVerified */
      } /* reqdValueInString != null */
    } /* node loop */

  } /* performVerification() */

  /**
   * This method attempts to generate a fixup on the given node
   * for the specified kernel parameter.
   *
   * @param reqdValueInString the expected value of the parameter in string
   * @param node node on which let's generate fixups
   * @param avl the available value of the parameter
   */
  private void generateFixup(String reqdValueInString,
                             String node,
                             Object avl)
  {
    Trace.out("Attempting to generate fixup for kernel param: " + m_paramName);

    // A null file list means no fixup is generated and nothing more is recorded.
    ArrayList<String> fileList = getFixupFiles(node, m_resultSet);

    if (fileList != null)
    {
      OipcrIResult oResult = OipcrResult.FAILED_RESULT;
      String param_name;
      // Only the fixup request uses the underscore form aio_max_nr; the messages keep m_paramName.
      if (m_paramName.equals("aio-max-nr"))
        param_name = "aio_max_nr";
      else
        param_name = m_paramName;
      String sExpectedValue;
      // The expected side is name=value, e.g. "semmsl=250", or the bounded range string when a
      // range was configured.
      if (m_expectedRange == null)
      {
        sExpectedValue = param_name + "=" + reqdValueInString;
      }
      else
      {
        sExpectedValue = param_name + "=" +
                         m_expectedRange.getBoundedRangeString();
      }

      Trace.out("sExpectedValue = '" + sExpectedValue + "'");

      String sActualValue;
      if (avl instanceof RangeOfValue)
      {
        sActualValue = param_name + "=" + 
                       ((RangeOfValue) avl).getBoundedRangeString();
      }
      else
      {
        sActualValue = param_name + "=" + avl.toString();
      }

      Trace.out("sActualValue = '" + sActualValue + "'");

      // The details carry FAILED_RESULT, read before oResult is replaced by the wrapper built from
      // these details.
      OipcrResultDetails oResData = new OipcrResultDetails(sActualValue,
                                                           sExpectedValue,
                                                           oResult);

      List oResDetails = new ArrayList();
      oResDetails.add(oResData);

      oResult = new OipcrResult(oResDetails);

      OipcfFixUpResult fixupRslt =
      KernelFixes.enableKernelFixes(null, node, oResult, fileList);
      // Any outcome other than PASSED is recorded as error 7722. The fixup exception's message is
      // appended after LSEP when there is one, and the failure is counted through
      // addFixupGenError.
      if (fixupRslt.getFixUpResult() != OipcfFixUpResult.PASSED)
      {
        // If we have no fixup, we will treat this as a non-fixable task.
        String errMsg =
          s_msgBundle.getMessage("7722", true,
                                 new String[]{ m_paramName,
                                               node });

        // append the error message from the fixup exception
        OiixException oiEx = fixupRslt.getFixUpException();
        if (oiEx != null)
          errMsg += LSEP + oiEx.getErrorMessage();

        Trace.out("Fixup generation failed::" +
                  ((oiEx != null) ? oiEx.getErrorMessage() : ""));

        m_resultSet.addErrorDescription(node,
            new ErrorDescription(errMsg, s_msgBundle, "7722"));

        // increment OS_FIXUP_GEN_FAILED count
        addFixupGenError(node, errMsg);
      }
      else
      {
        Trace.out("Fixup was successfully generated for setting kernel " +
                  "parameter '" + param_name + "' on node '" + node + "'");
        m_resultSet.getResult(node).setFixupAvailable(true);
      }
    } /* if (fileList != null) */

  } /* generateFixup(String, String, Object) */


  /**
   * Checks whether the available value satisfies the constraints e.g.
   * expected range value, exact equal to value etc.
   *
   * @param value the available value of the kernel parameter.
   * @param reqdValueInString the constraint value in string format
   * @return boolean the status of the validation
   */
  boolean meetsRequirements(Object value, String reqdValueInString)
  {
    boolean verified = false;

    // A value that could not be read never passes.
    if(ReportUtil.UNKNOWN.equals(value))
    {
      return verified;
    }
    /* The expected value is stored in reqdValueInString.
     */
    if (value instanceof RangeOfValue)
    {
      // A range value with no configured range: a single-point range equal to the required value
      // is passed to value.contains. A range error here, or in the branches below, yields false.
      if (m_expectedRange == null)
      {
        try
        {
          RangeOfValue rov = new RangeOfValue(RangeType.INTEGER);
          rov.include(RangeOperator.EQ, reqdValueInString);
          verified = ((RangeOfValue) value).contains(rov);
        }
        catch (InvalidRangeManipulationException e1)
        {
          verified = false;
        }
      }
      else
      {
        try
        {
          // With a configured range, that range's contains is called with the actual range.
          verified = m_expectedRange.contains((RangeOfValue) value);
        }
        catch (InvalidRangeManipulationException e1)
        {
          verified = false;
        }
      }
    }
    else
    {
      if (m_expectedRange == null)
      {
        // A scalar value must equal the required value when m_exactEqualTo is set, and otherwise
        // be at least that value. Example: current 65536 against 32000 passes only when exact
        // equality is not required.
        if (m_exactEqualTo)
          verified = (VerificationUtil.parseStringToNumber(value.toString()) ==
                      VerificationUtil.parseStringToNumber(reqdValueInString));
        else
          verified = (VerificationUtil.parseStringToNumber(value.toString()) >=
                      VerificationUtil.parseStringToNumber(reqdValueInString));
      }
      else
      {
        try
        {
          // With a configured range, the single value must lie in the configured range.
          RangeOfValue rov = new RangeOfValue(RangeType.INTEGER);
          rov.include(RangeOperator.EQ, value);
          verified = m_expectedRange.contains(rov);
        }
        catch (InvalidRangeManipulationException e1)
        {
          verified = false;
        }
      }
    }

    return verified;

  } /* meetsRequirements() */

}
