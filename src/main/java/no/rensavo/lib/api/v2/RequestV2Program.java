/*
 * Loads one program by id. The stored copy is read first, the program endpoint is called, the
 * answer's "program" object is parsed with the list cover size, and the result is written back to
 * the database.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.Program;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * A program (a curated list of tracks, e.g. the free-music program "1").
 */
public class RequestV2Program extends DataFlowV2Request<Program> {

    public static final String TYPE = "RequestV2Program";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String programId;

    public RequestV2Program(String programId) {
        super(TYPE);
        this.programId = programId;
    }

    @Override
    Program fromDb() {
        return beatDB.getProgram(programId);
    }

    @Override
    void fromWeb() {
        restAPI.api().getProgram(programId).enqueue(this);
    }

    @Override
    Program parseData(JSONObject json) {
        Program program = new Program();
        // The Program is filled from the nested "program" object, not from the top level.
        program.fromJsonV2(unwrap(json, "program"), coverSize);
        return program;
    }

    @Override
    void updateDb() {
        // The parsed program is stored, so the next fromDb for the same id can return it.
        beatDB.updateProgram(result.data);
    }

    @Override
    protected SelfParcel<Program> getSelfParcel() {
        return in -> in.readParcelable(Program.class.getClassLoader());
    }
}
