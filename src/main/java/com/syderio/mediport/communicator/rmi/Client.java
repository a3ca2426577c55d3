/*
 * Command-line client that asks a running RMI server to run one task at once or to shut down. main
 * parses POSIX-style flags, picks a single task and calls getRemote. getRemote loads the logger
 * and client configuration and looks up the IRemote stub only on its first successful call. Output
 * goes to standard output, and System.exit ends the process with a status that separates success,
 * a parse failure and any other exception.
 */
package com.syderio.mediport.communicator.rmi;

import com.syderio.mediport.communicator.config.MGConfig;
import com.syderio.mediport.communicator.config.MGLogger;

import java.rmi.Naming;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class Client {
    private static IRemote mRem_=null;

    private Client() {
        // nothing to do
    }

    /**
     * @param pArgs
     * @throws Exception
     */
    public static void main( String[] pArgs ) throws Exception {
        //create the parser
        CommandLineParser parser = new PosixParser();
        // create the Options
        Options options = new Options();
        options.addOption( "e", "exit", false, "stop the MP Communicator RMI Server." );
        options.addOption( "d", "docstate", false, "execute the getdocstate task once." );
        options.addOption( "s", "send", false, "execute the send task once." );
        options.addOption( "r", "receive", false, "execute the receive task once." );
        options.addOption( "u", "update", false, "execute the partnerUpdate task once." );
        options.addOption( "a", "archive", false, "execute the deleteOldArchive task once." );
        options.addOption( "c", "control", false, "execute the writeSendControl task once." );
        
        // Flags are tested in a fixed order: send, receive, update, docstate, control, archive,
        // exit. Only the first one present is acted on, so "-r -e" runs the receive task and never
        // sends the exit signal. With no recognised flag the usage text is printed instead.
        try {
            // parse the command line arguments
            CommandLine line = parser.parse( options, pArgs );
            
            // This is the call specific for "send"
			if ( line.hasOption( "s" ) ) 
			{
				System.out.println( "execute the send task once." );
				IRemote lRemote = getRemote();
				// The int status returned by the server is not inspected; only an exception, such
				// as a failed lookup or a RemoteException, changes the exit status.
				lRemote.executeSend();
			}
			else if ( line.hasOption( "r" ) ) 
			{
				System.out.println( "execute the receive task once." );
				IRemote lRemote = getRemote();				
				lRemote.executeReceive();
			}
			else if ( line.hasOption( "u" ) ) 
			{
				System.out.println( "execute the partnerUpdate task once." );
				IRemote lRemote = getRemote();
				lRemote.executePartnerUpdate();
			}
			else if ( line.hasOption( "d" ) ) 
			{
				System.out.println( "execute the getdocstate task once." );
				IRemote lRemote = getRemote();
				lRemote.executeGetDocState();
			}
			else if ( line.hasOption( "c" ) ) 
			{
				System.out.println( "execute the writeSendControl task once." );
				IRemote lRemote = getRemote();
				lRemote.executeWriteSendControl();
			}
			else if ( line.hasOption( "a" ) ) 
			{
				System.out.println( "execute the deleteOldArchive task once." );
				IRemote lRemote = getRemote();
				lRemote.executeDeleteOldArchive();
			}
            else if ( line.hasOption( "e" ) ) {
                System.out.println( "send exit signal to server." );
                IRemote lRemote=getRemote();
                lRemote.exit();
            } else {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp( "MP Communicator Client[Client]", options );
            }
        } catch ( ParseException exp ) {
            System.out.println("Unexpected ParseException:" + exp.getMessage() );
            // A shell on a POSIX system sees this status as 255, and the -2 below as 254.
            System.exit( -1 );
        }
        catch ( Exception e ) {
            System.out.println("Unexpected exception:" + e.getMessage());
            System.exit( -2 );
        }
        System.out.println( "Client end." );
        System.exit( 0 );
    }

    /**
     * singleton in MT environment
     * @return
     * @throws Exception
     */
    synchronized protected static IRemote getRemote() throws Exception{
    	// Lazy creation under the class lock, so concurrent callers share one lookup.
    	// Configuration must be loaded before getRmiUrl is called, because the URL is built from
    	// MGConfig fields. If the lookup throws, mRem_ stays null and the next call tries again.
    	if (null==mRem_){
    		try {
    			new MGLogger();
    			MGConfig.loadClient();
 
    			mRem_=(IRemote)Naming.lookup( ServerEngine.getRmiUrl() );
			} catch (Exception ex) {
				throw ex;
			}
    	}
        return mRem_;
    }
}
