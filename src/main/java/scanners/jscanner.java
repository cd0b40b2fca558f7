/*
 * Command-line entry point: it parses options, runs ScanManager.getFile and ends the JVM with the
 * resulting status code. A ScanException is shown in a dialog and turned into exit code 1.
 */
package scanners;

import javax.swing.JOptionPane;

public class jscanner
{
public static final String
  releaseJScanner="02.00",
  dateJScanner="08/09/2017",
  blIdent="@#R "+releaseJScanner;

/**
 * Process exit codes shared by main, ScanManager and the Windows backend.
 */
public static final int
  EXIT_OK=0,
  EXIT_ERROR=1;

public static void main(String[] args)
  {
  long maxSize=0;
  String fileOut=null;
  String fileName=null;
  String extension=null;
  boolean dontShow=false;
  // Options match case-insensitively, and a repeated option keeps its last value. A value option
  // given as the last argument is ignored. -h and -rel exit as soon as they are reached.
  for (int i=0; i<args.length; i++)
    {
    if (args[i].equalsIgnoreCase("-h"))
      {
      usage();
      System.exit(EXIT_OK);
      }

    if (args[i].equalsIgnoreCase("-rel"))
      {
      System.out.println("jscanner release "+releaseJScanner+" del "+dateJScanner);
      System.exit(EXIT_OK);
      }

    // -MaxSize is in kilobytes; 0 leaves the size unlimited.
    if (args[i].equalsIgnoreCase("-MaxSize") && i+1<args.length)
      {
      maxSize=Long.parseLong(args[i+1]);
      i++;
      }

    if (args[i].equalsIgnoreCase("-OutFile") && i+1<args.length)
      {
      fileOut=args[i+1];
      i++;
      }

    if (args[i].equalsIgnoreCase("-fileName") && i+1<args.length)
      {
      fileName=args[i+1];
      i++;
      }
    if (args[i].equalsIgnoreCase("-extension") && i+1<args.length)
      {
      extension=args[i+1];
      i++;
      }
    if (args[i].equalsIgnoreCase("-DontShow"))
      dontShow=true;

    }

  // -OutFile and -fileName are required; -extension may stay null and is defaulted by the
  // backends.
  if (fileOut==null || fileName==null)
    {
    usage();
    System.exit(EXIT_ERROR);
    }

  ScanManager sm=new ScanManager();
  try
    {
    int ret=sm.getFile(fileOut,fileName,extension,maxSize,dontShow);
    // The calling process receives getFile's result as the exit code.
    System.exit(ret);
    }
  catch (ScanException e)
    {
    JOptionPane.showMessageDialog(null,e.getMessage(),"ERRORE",JOptionPane.ERROR_MESSAGE);
    System.exit(EXIT_ERROR);
    }
  }

public static void usage()
  {
  System.out.println("jscanner { [-h] | [-rel] | [-MaxSize N] [-DontShow] -OutFile nome -fileName file [-extension ext] }\n");
  System.out.println("    -h:       Visualizza l' help");
  System.out.println("    -rel:     Visualizza la release e termina");
  System.out.println("    -MaxSize: Limita la dimensione massima del file generato in Kb (0 nessun limite)");
  System.out.println("    -DontShow: Non visualizza l'immagine acquisita dal Twain");
  System.out.println("    -OutFile: Nome del file in cui scrivere le info per il processo chiamante (obbligatorio)");
  System.out.println("    -fileName: Nome del file da creare (senza estensione)");
  System.out.println("    -extension: Estensione del file da creare (facoltativa)");
  }
}
