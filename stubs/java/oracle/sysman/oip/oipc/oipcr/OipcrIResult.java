/*
 * Stand-in for the maker's installer library, which no registry serves: the result of a
 * prerequisite check.
 */
package oracle.sysman.oip.oipc.oipcr;

public interface OipcrIResult
{
}
