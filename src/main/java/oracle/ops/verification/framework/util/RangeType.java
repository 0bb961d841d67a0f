package oracle.ops.verification.framework.util;

/**
 * The kind of values a range holds.
 */
public enum RangeType
{
  INTEGER
}
