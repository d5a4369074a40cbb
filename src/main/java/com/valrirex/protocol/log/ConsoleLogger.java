/*
 * LogWriter that prints to the console: info and warn go to standard output, error to standard
 * error.
 */
package com.valrirex.protocol.log;

public final class ConsoleLogger implements LogWriter
{

    @Override
    public final void info(final Object message)
    {
        System.out.println(message);
    }

    @Override
    public final void warn(final Object message)
    {
        System.out.println(message);
    }

    @Override
    public final void error(final Object message)
    {
        System.err.println(message);
    }

    @Override
    public final void info(final Object message, final Throwable t)
    {
        // In each throwable variant the stack trace is printed by printStackTrace, which writes to
        // standard error, so it may interleave with messages on standard output.
        System.out.println(message);
        t.printStackTrace();
    }

    @Override
    public final void warn(final Object message, final Throwable t)
    {
        System.out.println(message);
        t.printStackTrace();
    }

    @Override
    public final void error(final Object message, final Throwable t)
    {
        System.err.println(message);
        t.printStackTrace();
    }

}
