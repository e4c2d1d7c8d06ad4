/*
 * Cleans up free text with two unrelated methods that share no state. One pulls a phone number out
 * of a string. The other rewrites short Vietnamese chat abbreviations and HTML entity fragments
 * into full words, and TtsSpeaker uses it on a record's detail before speaking it.
 */
package app.data;

public class TextNormalizer {
    /**
     * Keeps only the digits, then returns them if there are 10 or 11 and they start with 0,
     * otherwise an empty string; for example "0 12-345 6789" becomes "0123456789", while a 9-digit
     * result gives "". A null source throws NullPointerException.
     */
    public String extractPhoneNumber(String source) {
        source = source.replaceAll("[^0-9]","");
        if (source.length()>9&& source.length()<12&&source.startsWith("0")){
            return source;
        }
        return "";
    }

    /**
     * Applies plain substring replacements in sequence, each on the result of the one before, so
     * order decides the outcome and later patterns can match text produced by earlier ones.
     * Matching is case-sensitive, so the caller lowercases first; only patterns padded with spaces
     * are limited to whole words. Empty input comes back empty.
     */
    public String expandAbbreviations(String text) {
        // "kdt" is replaced before the bare "dt" rule, so it becomes "khu đô thị" rather than
        // "kđiện thoại". Likewise "50 k" first becomes "50 K", and its capital K no longer matches
        // the later rule that turns " k " into " không ".
        return text

                .replace("kđt","khu đô thị")
                .replace("kdt","khu đô thị")
                .replace("sdt","số điện thoại")
                .replace("kứng","k ứng")

                .replace("kung","k ứng")

                .replace("0 k","0 K")
                .replace("5 k","5 K")
                .replace("&gt"," đến ")
                .replace(" lh"," liên hệ")
                .replace(" ung"," ứng")
                .replace(" bx "," bến xe ")
                .replace(" dc "," được ")
                .replace("ko","không")
                .replace("kđt","khu đô thị")
                .replace(" e "," em ")
                .replace(" b "," bạn ")
                .replace("mk","mình")
                .replace("đc","được")
                .replace("trc","trước")
                .replace("call","gọi")
                .replace("sđt","số điện thoại")
                .replace("sn","số nhà")
                .replace("ae","anh em")
                .replace("lhệ","liên hệ")
                .replace("l hệ","liên hệ")
                .replace(" ư "," ứng ")
                .replace(" s "," ship ")
                .replace("0k","0 K")
                .replace("5k","5 K")
                .replace(" ưng "," ứng ")
                .replace("mng","mọi người")
                .replace("ace","anh chị em")
                .replace("dt","điện thoại")
                .replace("dk","được")
                .replace("lh","liên hệ")
                .replace("đt","điện thoại")
                .replace(" k "," không ")
                .replace("đj","đi")
                .replace("&nbsp"," ")
                .replace("cmt","comment")
                .replace("ah"," ạ")
                .replace("ak","ạ")
                .replace("vs","với")
                .replace("cbi","chuẩn bị")
                .replace("tks","cám ơn")
                .replace("/"," trên ")
                .replace("ib","liên hệ")
                .replace(" m "," mình ")
                .replace("mih","mình")
                .replace("1tr","1 triệu ")
                .replace("2tr","2 triệu ")
                .replace("3tr","3 triệu ")

                .replace("ubnd","ủy ban nhân dân")
                .replace(" u "," ứng ")
                .replace(" s "," ship ")
                .replace("bv","bệnh viện")
                .replace("dh","đại học")
                .replace("sn","số nhà")
                .replace(" h ", " giờ ")
                .replace("đh","đại học")
                .replace(" kh ","khách hàng")
                .replace("bx","bến xe")
                .replace("luon","luôn")
                .replace("pm","liên hệ")
                .replace("đk","được")
                .replace(" ng "," nguyễn ")
                .replace(" mg "," mọi người ")
        ;
    }

}
