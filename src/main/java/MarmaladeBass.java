/*
 * Exposes the BASS audio library to native code through thin pass-through methods, each forwarding
 * its arguments to the matching BASS call and returning its result unchanged. The three
 * file-loading methods differ. They try the app's assets first, then the internal files directory,
 * then the external files directory, and stop at the first non-zero handle. A zero handle means
 * every location failed, and MARMALADE_BASS_ErrorGetCode then reports the reason from the last
 * attempt. The file loaders call methods on LoaderAPI.getActivity() directly.
 */
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.un4seen.bass.BASS;

import java.io.File;
import java.nio.ByteBuffer;

class MarmaladeBass {


	String TAG = "MarmaladeBass";

    /**
     * Must succeed before streams, samples or music can be created; false means failure, with the
     * reason from MARMALADE_BASS_ErrorGetCode.
     */
    public boolean MARMALADE_BASS_Init(
     int device,
     int freq,
     int flags) {
        return BASS.BASS_Init(device, freq, flags);
    }
    
    public boolean MARMALADE_BASS_Start() {
        return BASS.BASS_Start();
    }
   
    public boolean MARMALADE_BASS_SetConfig(
     int option,
     int value) {
        return BASS.BASS_SetConfig(option, value);
    }
    
    public boolean MARMALADE_BASS_ChannelSetAttribute(
     int handle,
     int attrib,
     float value) {
        return BASS.BASS_ChannelSetAttribute(handle, attrib, value);
    }
    
    public boolean MARMALADE_BASS_ChannelSetPosition(
     int handle,
     long pos,
     int mode) {
        return BASS.BASS_ChannelSetPosition(handle, pos, mode);
    }
    
    
    public int MARMALADE_BASS_SampleGetChannel(
     int handle,
     boolean onlynew) {
        return BASS.BASS_SampleGetChannel(handle, onlynew);
    }
    
    /**
     * Only the bits set in mask are changed; the channel's resulting flags are returned widened to
     * long.
     */
    public long MARMALADE_BASS_ChannelFlags(
     int handle,
     int flags,
     int mask) {
        return  BASS.BASS_ChannelFlags(handle, flags, mask);
    }
    
    public int MARMALADE_BASS_StreamCreateFile(
     String file,
     long offset,
     long length,
     int flags) {
	
		// First attempt treats file as a path inside the APK assets.
		int ret = BASS.BASS_StreamCreateFile(new BASS.Asset(LoaderAPI.getActivity().getAssets(), file), offset, length, flags);
		
		if( ret == 0 )
		{
	    	// Second attempt resolves the same relative name against the internal files directory.
	    	File f = new File(LoaderAPI.getActivity().getFilesDir(), file);
		    String path = f.getAbsolutePath();
			ret = BASS.BASS_StreamCreateFile(path, offset, length, flags);	
			
		    if (ret == 0)
		    {
		    	// Last attempt uses the app-specific external directory from
		    	// getExternalFilesDir(null); offset, length and flags go unchanged to every
		    	// attempt.
		    	File fS = new File(LoaderAPI.getActivity().getExternalFilesDir(null), file);
			    String pathS = fS.getAbsolutePath();
				ret = BASS.BASS_StreamCreateFile(pathS, offset, length, flags);		
		    }
		}
        // Zero here means all three attempts failed, and the error code reflects only the
        // external-directory attempt.
        return ret;
    }  
    
    public boolean MARMALADE_BASS_ChannelPlay(int handle, boolean restart) {
        return BASS.BASS_ChannelPlay(handle, restart);
    }
    
    public int MARMALADE_BASS_ChannelIsActive(int handle) {
        return BASS.BASS_ChannelIsActive(handle);
    }
   
    
    public boolean MARMALADE_BASS_StreamFree(int handle) {
        return BASS.BASS_StreamFree(handle);
    }
    
    public boolean MARMALADE_BASS_ChannelStop(int handle) {
        return BASS.BASS_ChannelStop(handle);
    }
    
    /**
     * Tries the same three locations in the same order as StreamCreateFile.
     */
    public int MARMALADE_BASS_MusicLoad(
     String file,
     long offset,
     int length,
     int flags,
     int freq) {
        
		// freq goes to every attempt along with offset, length and flags; only the source changes
		// between attempts.
		int ret = BASS.BASS_MusicLoad(new BASS.Asset(LoaderAPI.getActivity().getAssets(), file), offset, length, flags, freq);
		
		if( ret == 0 )
		{
	    	File f = new File(LoaderAPI.getActivity().getFilesDir(), file);
		    String path = f.getAbsolutePath();
			ret = BASS.BASS_MusicLoad(path, offset, length, flags, freq);
			
		    if (ret == 0)
		    {
		    	File fS = new File(LoaderAPI.getActivity().getExternalFilesDir(null), file);
			    String pathS = fS.getAbsolutePath();
				ret = BASS.BASS_MusicLoad(pathS, offset, length, flags, freq);
			
		    }
		}
        return ret;
    }
    
    public int MARMALADE_BASS_SampleLoad(
     String file,
     long offset,
     int length,
     int max,
     int flags) {
		
		// Samples follow the same three-step search; max limits how many playbacks of the sample
		// can run at once.
		int ret = BASS.BASS_SampleLoad(new BASS.Asset(LoaderAPI.getActivity().getAssets(), file), offset, length, max, flags);
	
		if( ret == 0 )
		{
	    	File f = new File(LoaderAPI.getActivity().getFilesDir(), file);
		    String path = f.getAbsolutePath();
			ret = BASS.BASS_SampleLoad(path, offset, length, max, flags);
			
		    if (ret == 0)
		    {
		    	File fS = new File(LoaderAPI.getActivity().getExternalFilesDir(null), file);
			    String pathS = fS.getAbsolutePath();
				ret = BASS.BASS_SampleLoad(pathS, offset, length, max, flags);
			
		    }
		}
        return ret;
    }  
    
    public int MARMALADE_BASS_SampleLoadFromMem(
    		byte[] mem,
     long offset,
     int length,
     int max,
     int flags) {
     
    	int ret = 0;
    	// ByteBuffer.wrap does not copy, so BASS reads the caller's array directly.
    	ByteBuffer bf  = ByteBuffer.wrap(mem);

     
    	if(bf.equals(null))
    	{
    		Log.v("M_BASS", "SampleLoadFromMem: Mem is empty." + length);
    		ret = 0;
    	}
    	else
    		ret = BASS.BASS_SampleLoad(bf, offset, length, max, flags);
        return ret;
    }
    
    public boolean MARMALADE_BASS_SampleFree( int handle ) {
        return BASS.BASS_SampleFree(handle);
    }
    
    
    public boolean MARMALADE_BASS_SampleStop(int handle) {
        return BASS.BASS_SampleStop(handle);
    }
	
	
	/**
	 * Converts a byte position on the channel to seconds using the channel's sample format.
	 */
	public double MARMALADE_BASS_ChannelBytes2Seconds(
     int handle,
     long pos) {
       
        return BASS.BASS_ChannelBytes2Seconds(handle, pos);
    }
    
    /**
     * mode selects the unit the length is measured in and is passed through unchanged.
     */
    public long MARMALADE_BASS_ChannelGetLength(
     int handle,
     int mode) {
        return BASS.BASS_ChannelGetLength(handle, mode);
    }
    
    public boolean MARMALADE_BASS_ChannelPause(int handle) {
        return BASS.BASS_ChannelPause(handle);
    }
    
    /**
     * Frees all BASS resources, so handles from earlier loads are invalid afterwards.
     */
    public boolean MARMALADE_BASS_Free() {
        return BASS.BASS_Free();
    }
    
    public boolean MARMALADE_BASS_Stop() {
        return BASS.BASS_Stop();
    }
    
    public boolean MARMALADE_BASS_Pause() {
        return BASS.BASS_Pause();
    }
    
    /**
     * Reports the error code of the most recent BASS call, so it must be read right after the call
     * that failed.
     */
    public int MARMALADE_BASS_ErrorGetCode() {
        return BASS.BASS_ErrorGetCode();
    }
    
    public int MARMALADE_BASS_GetConfig(int option) {
       
	    return BASS.BASS_GetConfig(option);
    }

}
