/*
 * Log sink that Logger forwards to, with a plain and a throwable-carrying method for each of info,
 * warn and error.
 */
package com.valrirex.protocol.log;

public interface LogWriter
{
    public void info(Object message);

    public void info(Object message, Throwable t);

    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);
}
