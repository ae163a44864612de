/**
 * Base of ADebug, which holds the debug switches and output methods.
 */
public class Debug
{
}
