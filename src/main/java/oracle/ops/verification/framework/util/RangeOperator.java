package oracle.ops.verification.framework.util;

/**
 * How a value bounds a range: at least, at most, or exactly.
 */
public enum RangeOperator
{
  GE, LE, EQ
}
