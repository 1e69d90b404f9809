/*
 * Abstract base for readers tied to one PokerConnection. Subclasses implement 37 readSection
 * methods, each reading from a DataInputStream and passing IOException on, plus reset, clear,
 * close and flush. The base class adds only three send helpers. Each builds a big-endian message
 * in memory with DataOutputStream, starting with a fixed short, and hands the whole byte array to
 * transport.sendRaw in one call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Base class for handlers of packets coming through a client/server connection
 */

public abstract class PacketHandler2
{

    /**
     * Set by the constructor and used by every send helper, so it must be non-null before any
     * send.
     */
    public PokerConnection transport;

    public PacketHandler2(PokerConnection conn)
    {
        this.transport = conn;
    }

    /**
     * Each readSection method reads from the given stream and lets IOException reach the caller;
     * what and how much it reads is up to the subclass.
     */
    public abstract void readSection1(DataInputStream dis) throws IOException;

    public abstract void readSection2(DataInputStream dis) throws IOException;

    public abstract void readSection3(DataInputStream dis) throws IOException;

    public abstract void readSection4(DataInputStream dis) throws IOException;

    public abstract void readSection5(DataInputStream dis) throws IOException;

    public abstract void readSection6(DataInputStream dis) throws IOException;

    public abstract void readSection7(DataInputStream dis) throws IOException;

    public abstract void readSection8(DataInputStream dis) throws IOException;

    public abstract void readSection9(DataInputStream dis) throws IOException;

    public abstract void readSection10(DataInputStream dis) throws IOException;

    public abstract void readSection11(DataInputStream dis) throws IOException;

    public abstract void readSection12(DataInputStream dis) throws IOException;

    public abstract void readSection13(DataInputStream dis) throws IOException;

    public abstract void readSection14(DataInputStream dis) throws IOException;

    public abstract void readSection15(DataInputStream dis) throws IOException;

    public abstract void readSection16(DataInputStream dis) throws IOException;

    public abstract void reset();

    public abstract void readSection17(DataInputStream dis) throws IOException;

    public abstract void readSection18(DataInputStream dis) throws IOException;

    public abstract void readSection19(DataInputStream dis) throws IOException;

    public abstract void readSection20(DataInputStream dis) throws IOException;

    public abstract void readSection21(DataInputStream dis) throws IOException;

    public abstract void readSection22(DataInputStream dis) throws IOException;

    public abstract void readSection23(DataInputStream dis) throws IOException;

    public abstract void readSection24(DataInputStream dis) throws IOException;

    public abstract void readSection25(DataInputStream dis) throws IOException;

    public abstract void readSection26(DataInputStream dis) throws IOException;

    public abstract void clear();

    public abstract void readSection27(DataInputStream dis) throws IOException;

    public abstract void readSection28(DataInputStream dis) throws IOException;

    public abstract void readSection29(DataInputStream dis) throws IOException;

    public abstract void close();

    public abstract void readSection30(DataInputStream dis) throws IOException;
    
    public abstract void readSection31(DataInputStream dis) throws IOException;
    
    public abstract void readSection32(DataInputStream dis) throws IOException;
    
    public abstract void readSection33(DataInputStream dis) throws IOException;
    
    public abstract void readSection34(DataInputStream dis) throws IOException;
    
    public abstract void readSection35(DataInputStream dis) throws IOException;
    
    public abstract void readSection36(DataInputStream dis) throws IOException;
    
    public abstract void readSection37(DataInputStream dis) throws IOException;

    public abstract void flush();

    public final void sendShortLong(short num, long data)
    {
        // Message layout: short 102, short num, long data, 12 bytes in total.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(buffer);
        try
        {
            // writeShort keeps the low 16 bits of its int argument, high byte first.
            dos.writeShort(102);
            dos.writeShort(num);
            dos.writeLong(data);
            // The finished array is handed over in one call, so sendRaw never gets a partly built
            // message from here.
            transport.sendRaw(buffer.toByteArray());
        }
        catch (IOException ex)
        {
            // Failures are only printed; the caller gets no sign that the send failed.
            ex.printStackTrace();
        }

    }

    public final void sendLong(long data)
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(buffer);
        try
        {
            // Layout: short 107 then the long, 10 bytes in total.
            dos.writeShort(107);
            dos.writeLong(data);
            transport.sendRaw(buffer.toByteArray());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }

    public final void sendAck()
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(buffer);
        try
        {
            // A two-byte message holding only the short 113.
            dos.writeShort(113);
            transport.sendRaw(buffer.toByteArray());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

    }
}
