/*
 * Static logging front end that filters messages by severity and forwards them to a replaceable
 * LogWriter. Each call checks the enabled flag, restores a console writer if the writer was set to
 * null, and compares the ranks of the message level and minLevel. It then picks the writer method
 * by level. All state is static and shared by every caller, with no locking.
 */
package com.valrirex.protocol.log;

public final class Logger
{
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_FATAL = 4;

    /**
     * Master switch checked first by log and isLoggable; false drops every message.
     */
    public static boolean enabled = true;
    public static int minLevel = LEVEL_DEBUG;

    /**
     * Runs after the field initialiser, so the effective starting threshold is INFO and DEBUG
     * messages are dropped.
     */
    static
    {
        minLevel = LEVEL_INFO;
    }

    private static LogWriter writer;

    static
    {
        writer = new ConsoleLogger();
    }


    public static void setWriter(LogWriter logger)
    {
        Logger.writer = logger;
    }


    /**
     * Lowers the threshold to DEBUG, rank 0, the lowest, so every listed level passes.
     */
    protected static void resetLevel()
    {
        minLevel = LEVEL_DEBUG;
    }

    protected static void restoreDefaults()
    {
        minLevel = LEVEL_INFO;
        writer = new ConsoleLogger();
    }


    public static void log(Object message, int level)
    {
        if (enabled)
        {

            // Lets setWriter(null) fall back to console output instead of failing here.
            if (writer == null)
            {
                writer = new ConsoleLogger();
            }

            // With the default minLevel INFO (rank 4), DEBUG (0) is dropped, while WARN (6), ERROR
            // (7) and FATAL (8) pass.
            if (rank(level) >= rank(minLevel))
            {
                switch (level)
                {
                    case LEVEL_ERROR:
                    case LEVEL_FATAL:
                        writer.error(message);
                        break;
                    case LEVEL_WARN:
                        writer.warn(message);
                        break;
                    // DEBUG, INFO and any unlisted level number reach here; an unknown value such
                    // as 5 has rank 10 and passes the default threshold.
                    default:
                        writer.info(message);
                }
            }


        }
    }

    public static void log(Object message, int level, Throwable t)
    {
        if (enabled)
        {

            if (writer == null)
            {
                writer = new ConsoleLogger();
            }

            if (rank(level) >= rank(minLevel))
            {
                switch (level)
                {
                    case LEVEL_ERROR:
                    case LEVEL_FATAL:
                        writer.error(message, t);
                        break;
                    case LEVEL_WARN:
                        writer.warn(message, t);
                        break;
                    default:
                        writer.info(message, t);
                }
            }
        }
    }

    public static boolean isLoggable(int level)
    {
        // Same test as log, without writing anything.
        return enabled && rank(level) >= rank(minLevel);
    }

    // error ranks between warn and fatal, though its number is below info
    private static int rank(int level)
    {
        return level == LEVEL_ERROR ? LEVEL_WARN * 2 + 1 : level * 2;
    }

}
