package com.syderio.mediport.communicator.scheduler;

import com.syderio.mediport.communicator.config.MGConfig;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Purpose: stops , if "exit"+ <CR/LF> is received from System.in
 */
public class ConsoleStopJob extends SkipableJob 
  {

    private static Logger mLog = Logger.getLogger(ConsoleStopJob.class);

    /**
     * waits for "exit" at the console, then sets the var "hasToStop" to true
     */
    @Override
    public void execute_internal()
      {
        this.readyToExit();

        // Set the Var ...
        MyScheduler.setHasToStop(true);
      }

    /**
     * waits for "exit" received on the Console, or until the scheduler has to stop.
     */
    private void readyToExit()
      {
        try
          {
            StringBuilder lBuf = null;
            while (!MyScheduler.getHasToStop())
              {
                // N.B.: lBuf must be assigned !!
                lBuf = new StringBuilder();
                while (!MyScheduler.getHasToStop())
                {
                  // Reading only when bytes are available keeps read() from blocking, so the loop
                  // keeps seeing the stop flag. Only one byte is taken per pass, then it sleeps a
                  // second: "exit" plus LF takes about five seconds.
                  if (System.in.available() > 0)
                    {
                      int lInputCharVal = System.in.read();
                      // 10 is LF and 13 is CR, so both LF and CR/LF line endings work.
                      if (lInputCharVal == 10)
                        {
                          // LF terminates the line
                          break;
                        }
                      else
                          if (lInputCharVal == 13)
                            {
                              // CR is ignored
                            }
                          else
                            {
                              // Each byte becomes one char, without charset decoding.
                              lBuf.append((char) lInputCharVal);
                            }
                    }
                  try
                    {
                      Thread.sleep(MGConfig.CONSOLESTOP_POLL_INTERVAL);
                    }
                  catch (Exception pException)
                    {
                      mLog.warn("W2001: ConsoleStop.readyToExit Sleep interrupted[" + pException.getMessage() + "]");
                    }
                }
                // If the stop flag ended the inner loop, the partial line is dropped.
                if (!MyScheduler.getHasToStop())
                  {
                    // The whole line must equal "exit" in any case; surrounding blanks prevent a
                    // match.
                    if (lBuf.toString().equalsIgnoreCase("exit"))
                      {
                        mLog.info("I2002: Shutdown imminent due to user input <exit> at console");
                        return;
                      }
                    else
                      {
                        System.out.println("Beenden Sie das Program mit [Exit] !");
                        lBuf = null;
                      }
                  }
              }
          }
        catch (IOException ioEx)
          {
            // A read error ends the wait as if "exit" were typed: execute_internal then still sets
            // the stop flag.
            ioEx.printStackTrace();
          }
      }

  }

// end of class
