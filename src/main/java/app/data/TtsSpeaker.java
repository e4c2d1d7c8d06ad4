/*
 * Reads text aloud through Android's TextToSpeech engine and, after each utterance, moves on to a
 * pending record. The constructor starts the engine asynchronously, and its init callback picks
 * the default locale, sets ready and installs a progress listener that keeps speaking current.
 * When an utterance finishes, the listener checks AppHelper.secondaryRecord and the auto-speak
 * settings. If both allow it, the listener promotes that record to AppHelper.primaryRecord, speaks
 * its normalized detail and replaces the slot.
 */
package app.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

import net.ixsatro.shipvnpt.MainActivity;

import app.core.AppHelper;
import app.model.Product;

public class TtsSpeaker {
    TextToSpeech tts;
    /**
     * True from an utterance's start until it ends or errors; it is also raised before a chained
     * speak, so the gap between utterances does not look idle.
     */
    public boolean speaking = false;
    /**
     * Starts true and drops only when init fails or the language is missing or unsupported, so it
     * reads true before the engine has finished starting.
     */
    public boolean ready = true;

    public TtsSpeaker(Context context){
        try {

            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {
                        if (status == TextToSpeech.SUCCESS) {
                            int result =tts.setLanguage(Locale.getDefault());
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                ready = false;
                            } else {
                                ready = true;
                            }
                            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                @Override
                                public void onStart(String id) {
                                    speaking = true;
                                }

                                @Override
                                public void onDone(String id) {
                                    try {
                                        speaking = false;
                                        // Read the pending record aloud once the current utterance has finished
                                        Product pending = AppHelper.secondaryRecord;
                                        // Only a record with a positive creation time counts as
                                        // pending; otherwise the engine is idle and speaking drops
                                        // to false.
                                        if(pending!=null&&pending.getCreatedTime()>0) {
                                            Product product = AppHelper.secondaryRecord;
                                            if (AppHelper.getCountryCodeValue() == 1 && AppHelper.getServerInfo().getAutoSpeak() ==1&&!MainActivity.suppressAlerts) {
                                                speaking = true;
                                                AppHelper.primaryRecord = AppHelper.secondaryRecord;
                                                // Lowercasing is needed because expandAbbreviations
                                                // matches case-sensitively; afterwards the slot gets
                                                // a new Product so the same record is not spoken
                                                // again on the next onDone.
                                                speak(new TextNormalizer().expandAbbreviations(product.getDetail().toLowerCase()));
                                                AppHelper.secondaryRecord = new Product();
                                            }else {
                                                speaking = false;
                                            }
                                        }else {
                                            speaking=false;
                                        }
                                    }catch (Exception e){
                                        speaking=false;
                                    }
                                }

                                @Override
                                public void onError(String id) {
                                    speaking = false;
                                }
                            });
                        } else {
                            ready = false;
                        }
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception ignore){

        }
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakWithId(String text){
        // The object's hash code serves as the utterance id, so every utterance from this speaker
        // shares one id.
        String id = hashCode()+"";
        // QUEUE_FLUSH drops whatever is playing or queued, so each call replaces the previous
        // utterance.
        tts.speak(text,TextToSpeech.QUEUE_FLUSH,null,id);
    }
    private void speakLegacy(String text){
        HashMap<String,String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,"MessageId");
        tts.speak(text,TextToSpeech.QUEUE_FLUSH,map);
    }

    public void shutdown(){
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the four-argument speak from Lollipop on and the map-based form on older devices.
     */
    public void speak(String text){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            speakWithId(text);
        else
            speakLegacy(text);
    }
}
